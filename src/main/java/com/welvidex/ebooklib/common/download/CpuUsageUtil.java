package com.welvidex.ebooklib.common.download;

import android.os.Process;
import android.os.SystemClock;

/**
 * The share of one CPU that this process has used since it started, 0 to 1.
 */
public class CpuUsageUtil {

    public static float getCpuUsage() {
        long elapsed = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
        return elapsed <= 0 ? 0f : Math.min(1f, (float) Process.getElapsedCpuTime() / elapsed);
    }
}
