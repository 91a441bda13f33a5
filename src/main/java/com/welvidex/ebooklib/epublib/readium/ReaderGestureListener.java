/*
 * Turns gestures on the reader into page turns and menu toggles. It reads and writes the
 * activity's pageTurnLocked, restrictedTouchMode, menuVisible and ttsAutoPageTurn fields, plus the
 * static reader settings. Flings and taps turn pages only when scrollModeIndex is 0; otherwise
 * taps toggle the menu. Each boolean callback returns false, so none reports its event as consumed
 * to the GestureDetector.
 */
package com.welvidex.ebooklib.epublib.readium;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.welvidex.ebooklib.epublib.util.AppPreferences;

class ReaderGestureListener implements GestureDetector.OnGestureListener {

        final EpubWebViewActivity activity;

        ReaderGestureListener(EpubWebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            Log.d("test", "onDown");
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            activity.screenHelper.refresh();
            activity.screenHelper.refresh();
            // Bands are measured from the helper's height. With a height of 1000, top is 150 and
            // bottom is 850, so in restricted mode a fling starting at y 100 or 900 turns the page
            // and one starting at 500 is ignored.
            float top = 0.15f * activity.screenHelper.getHeight();
            float bottom = 0.85f * activity.screenHelper.getHeight();
            if (!activity.pageTurnLocked && EpubWebViewActivity.readerSettings.viewOptionInfo.scrollModeIndex == 0) {
                if (!activity.restrictedTouchMode) {
                    // A leftward fling (negative velocityX) goes forward; zero or positive
                    // velocity goes back.
                    if (velocityX < 0.0f) {
                        activity.readerView.nextPage();
                    } else {
                        activity.readerView.previousPage();
                    }
                } else if (top >= e1.getY() || bottom <= e1.getY()) {
                    // in restricted mode only flings starting in the top or bottom band turn the page
                    if (velocityX < 0.0f) {
                        activity.readerView.nextPage();
                    } else {
                        activity.readerView.previousPage();
                    }
                }
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            Log.e("webview", "Longpress");
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.e("webview", "onScroll");
            return false;
        }

        @Override
        public void onShowPress(MotionEvent event) {
            Log.d("test", "onShowpress");
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            Log.d("test", "onSingleTapUp");
            // In restricted touch mode taps do nothing at all, not even the menu toggle.
            if (!activity.restrictedTouchMode) {
                int width = activity.getWindowManager().getDefaultDisplay().getWidth();
                // Zones split the raw screen coordinate at 20% and 80%. With a width of 1000, x up
                // to 200 goes back, x from 800 on goes forward, and the middle toggles the menu.
                float startTouchLimit = width * 0.2f;
                float endTouchLimit = width * 0.8f;
                float touchX = event.getRawX();
                float touchY = event.getRawY();
                // With this preference the vertical position and the display height are used
                // instead, so the top band goes back and the bottom band goes forward.
                if (AppPreferences.isTouchSpace(activity)) {
                    touchX = event.getRawY();
                    startTouchLimit = activity.getWindowManager().getDefaultDisplay().getHeight() * 0.2f;
                    endTouchLimit = activity.getWindowManager().getDefaultDisplay().getHeight() * 0.8f;
                }

                if (EpubWebViewActivity.readerSettings.viewOptionInfo.scrollModeIndex == 0) {
                    if (touchX <= startTouchLimit && !activity.pageTurnLocked) {
                        activity.readerView.previousPage();
                        // A tap-driven page turn clears ttsAutoPageTurn, which the TTS listener
                        // sets before its own automatic turn.
                        activity.ttsAutoPageTurn = false;
                    } else if (touchX < endTouchLimit || activity.pageTurnLocked) {
                        if (activity.menuVisible) {
                            activity.menuVisible = false;
                            activity.refreshMenu();
                            activity.menuView.setHideMenu(activity);
                        } else {
                            activity.menuVisible = true;
                            activity.refreshMenu();
                            activity.menuView.setShowMenu(activity);
                        }
                    } else {
                        activity.readerView.nextPage();
                        activity.ttsAutoPageTurn = false;
                    }
                } else {
                    // Outside page mode every tap toggles the menu, whatever its position.
                    if (activity.menuVisible) {
                        activity.menuVisible = false;
                        activity.refreshMenu();
                        activity.menuView.setHideMenu(activity);
                    } else {
                        activity.menuVisible = true;
                        activity.refreshMenu();
                        activity.menuView.setShowMenu(activity);
                    }
                }
            }
            return false;
        }
    }
