/*
 * Reacts to ambient light sensor readings by changing the reader theme through the activity,
 * keeping the earlier theme index in the activity's savedThemeIndex so it can be put back later.
 */
package com.welvidex.ebooklib.epublib.readium;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;

class AmbientLightListener implements SensorEventListener {
    final EpubWebViewActivity activity;

    AmbientLightListener(EpubWebViewActivity activity) {
        this.activity = activity;
    }

    // Switches to theme 3 in low light and restores the previous theme when it gets brighter.
    @Override
    public void onSensorChanged(SensorEvent event) {
        float value = event.values[0];
        Log.e("light", "lux : " + value);
        // Readings of 100 lux or less count as low light; for example, 80 takes this branch and
        // 150 takes the else branch.
        if(100 >= value){

            // Skipped when the theme is already 3, so savedThemeIndex is not overwritten with 3 on
            // every dark reading.
            if (EpubWebViewActivity.bookInfo.viewOptionInfo.themeIndex != 3) {
                activity.savedThemeIndex = EpubWebViewActivity.bookInfo.viewOptionInfo.themeIndex;
                activity.applyTheme(3);
            }
        } else {
            if (EpubWebViewActivity.bookInfo.viewOptionInfo.themeIndex == 3) {
                // If savedThemeIndex is itself 3, nothing is applied and the theme stays at 3.
                if (activity.savedThemeIndex != EpubWebViewActivity.bookInfo.viewOptionInfo.themeIndex) {
                    activity.applyTheme(activity.savedThemeIndex);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
