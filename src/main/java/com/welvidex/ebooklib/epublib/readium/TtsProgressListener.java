/*
 * Drives sentence-by-sentence reading. Each finished utterance clears its highlight, advances the
 * static ttsSentenceIndex and queues the next sentence; after the last sentence it either turns
 * the page or stops TTS. Utterance ids must be decimal integers giving the sentence position, or
 * parsing throws. Reader-view work is posted through the activity's handler, so it runs on that
 * handler's thread rather than the engine's callback thread.
 */
package com.welvidex.ebooklib.epublib.readium;

import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.welvidex.ebooklib.epublib.util.AppPreferences;

class TtsProgressListener extends UtteranceProgressListener {
        final TtsInitListener owner;

        TtsProgressListener(TtsInitListener owner) {
            this.owner = owner;
        }

        @Override
        public void onDone(String utteranceId) {
            Log.e("tts", "onDone : " + utteranceId);
            // For ttsState 0 or 2, a completion neither clears the highlight nor advances the
            // index.
            if (owner.activity.ttsState == 0 || owner.activity.ttsState == 2) {
                return;
            }

            int position = Integer.parseInt(utteranceId);
            owner.activity.handler.post(new ShowSegmentRunnable(this, position));
            EpubWebViewActivity.ttsSentenceIndex++;
            // With ttsSentenceCount 5, finishing position 3 or 4 keeps speaking; finishing
            // position 5 resets the index to 0 and ends the page.
            if (owner.activity.ttsSentenceCount >= position + 1) {
                owner.activity.handler.post(new SpeakPageRunnable(this));
            } else {
                EpubWebViewActivity.ttsSentenceIndex = 0;

                if (AppPreferences.isTtsAutoPlay(owner.activity)) {
                    Log.e("tts auto", "goto next page " + EpubWebViewActivity.ttsSentenceIndex);
                    // Set before the page turn is posted; tap-driven turns clear it again.
                    owner.activity.ttsAutoPageTurn = true;
                    owner.activity.handler.post(new TurnNextPageRunnable(this));
                } else {
                    owner.activity.stopTts();
                }
            }
        }

        @Override
        public void onError(String utteranceId) {
            Log.e("tts", "onError : " + utteranceId);
            owner.activity.menuView.showTtsStopped();
        }

        @Override
        public void onStart(String utteranceId) {
            Log.e("tts", "onStart : " + utteranceId);
            int position = Integer.parseInt(utteranceId);

            // The highlight uses ttsSentenceIndex as read when the runnable runs, not the parsed
            // position.
            owner.activity.handler.post(new ShowCurrentPageRunnable(this));
            owner.activity.menuView.showTtsPlaying();
        }

        @Override
        public void onStop(String utteranceId, boolean interrupted) {
            super.onStop(utteranceId, interrupted);

            Log.e("tts", "onStop : " + interrupted);
            owner.activity.menuView.showTtsStopped();

        }
    }
