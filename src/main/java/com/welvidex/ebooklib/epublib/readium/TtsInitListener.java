/*
 * Handles the result of TextToSpeech initialization. On success it picks a locale from the
 * activity's ttsLanguage string and stores a matching voice index in preferences. If the engine
 * accepts the language, it attaches a TtsProgressListener; otherwise it shows the not-supported
 * toast and clears ttsEnabled. The progress listener is installed only here, so no utterance
 * callbacks reach the activity when the language check fails.
 */
package com.welvidex.ebooklib.epublib.readium;

import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.Toast;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.epublib.util.AppPreferences;

import java.util.Locale;

class TtsInitListener implements TextToSpeech.OnInitListener {
        final EpubWebViewActivity activity;
        TtsInitListener(EpubWebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onInit(int status) {
            if (status == TextToSpeech.SUCCESS) {
                int result;
                try {

                    // ttsLanguage is compared case-insensitively; a null value throws here and is
                    // handled by the catch as not supported.
                    if (activity.ttsLanguage.equalsIgnoreCase("KOREAN")) {
                        // isLanguageAvailable returns a non-negative code when the language is
                        // usable and a negative code for missing data or no support.
                        if (activity.textToSpeech.isLanguageAvailable(Locale.KOREAN) >= 0) {
                            result = activity.textToSpeech.setLanguage(Locale.KOREAN);
                            // Voice indices stored per language: 0 Korean, 1 English, 2 Japanese,
                            // 3 Chinese.
                            AppPreferences.setTtsVoiceSelect(activity, 0);
                        } else {
                            // An unavailable language is reported as not supported without calling
                            // setLanguage, so the previously stored voice index stays in
                            // preferences.
                            result = TextToSpeech.LANG_NOT_SUPPORTED;
                        }
                    } else if (activity.ttsLanguage.equalsIgnoreCase("CHINESE")) {
                        if (activity.textToSpeech.isLanguageAvailable(Locale.CHINESE) >= 0) {
                            result = activity.textToSpeech.setLanguage(Locale.CHINESE);
                            AppPreferences.setTtsVoiceSelect(activity, 3);
                        } else {
                            result = TextToSpeech.LANG_NOT_SUPPORTED;
                        }

                    } else if (activity.ttsLanguage.equalsIgnoreCase("ENGLISH")) {
                        if (activity.textToSpeech.isLanguageAvailable(Locale.ENGLISH) >= 0) {
                            result = activity.textToSpeech.setLanguage(Locale.ENGLISH);
                            AppPreferences.setTtsVoiceSelect(activity, 1);
                        } else {
                            result = TextToSpeech.LANG_NOT_SUPPORTED;
                        }
                    } else if (activity.ttsLanguage.equalsIgnoreCase("JAPANESE")) {
                        if (activity.textToSpeech.isLanguageAvailable(Locale.JAPANESE) >= 0) {
                            result = activity.textToSpeech.setLanguage(Locale.JAPANESE);
                            AppPreferences.setTtsVoiceSelect(activity, 2);
                        } else {
                            result = TextToSpeech.LANG_NOT_SUPPORTED;
                        }
                    } else {
                        Log.e("tts language", activity.ttsLanguage + "");
                        // Any other language string falls back to Korean without an availability
                        // check; the result of setLanguage still decides the outcome below.
                        result = activity.textToSpeech.setLanguage(Locale.KOREAN);
                        AppPreferences.setTtsVoiceSelect(activity, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any exception the voice index is reset to 0 and the language is treated
                    // as not supported.
                    AppPreferences.setTtsVoiceSelect(activity, 0);
                    result = TextToSpeech.LANG_NOT_SUPPORTED;
                }
                // Only these two codes count as failure; any other result from setLanguage is
                // treated as success.
                if (result == TextToSpeech.LANG_MISSING_DATA
                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(activity, activity.getString(R.string.tts_not_support), Toast.LENGTH_LONG).show();
                    activity.ttsEnabled = false;
                } else {
                    activity.textToSpeech.setOnUtteranceProgressListener(new TtsProgressListener(this));
                }
            } else if (status == TextToSpeech.ERROR) {
                Log.e("tts", "error");
                activity.ttsEnabled = false;
                Toast.makeText(activity, activity.getString(R.string.tts_not_support), Toast.LENGTH_SHORT).show();
            }
        }

    }
