/*
 * When enabled, writes one verbose log line: the caller's message padded to 60 characters, then
 * CPU usage and the native and Java heap figures. Each figure is grouped with separators and
 * right-aligned to a fixed width. padRight and padLeft take spaces from the padding string to
 * reach the width.
 */
package ipr.log;

import android.os.Debug;
import android.util.Log;

import com.welvidex.ebooklib.common.download.CpuUsageUtil;

import java.text.DecimalFormat;

public class MemoryLogger {

    private static boolean enabled;

    private static String padding = "                                                                                                                                 ";

    /**
     * <pre>
     * CPU 사용량
     * NativeHeap 힙
     * NativeHeap 힙 할당
     * NativeHeap 힙 Free
     * RuntimeHeap(Java)
     * </pre>
     */
    public static void logMemoryUsage(String tag, String message) {
        try {
            if (enabled) {
                StringBuilder sb = new StringBuilder();

                sb.append("CPU 사용량 : ");
                // The usage value is multiplied by 100 and truncated by the int cast; for example,
                // 0.425 becomes 42, then is padded to " 42".
                sb.append(padLeft(Integer.toString((int) (CpuUsageUtil.getCpuUsage() * 100)), 3));
                sb.append("% , Native(Heap/HeapAlloc/HeapFree)  : ");
                sb.append(padLeft(formatBytes(Debug.getNativeHeapSize()), 14));
                sb.append(" / ");
                sb.append(padLeft(formatBytes(Debug.getNativeHeapAllocatedSize()), 14));
                sb.append(" / ");
                sb.append(padLeft(formatBytes(Debug.getNativeHeapFreeSize()), 14));
                sb.append(" , Runtime(fre/max/total)  : ");
                sb.append(padLeft(formatBytes(Runtime.getRuntime().freeMemory()), 14));
                sb.append(" / ");
                sb.append(padLeft(formatBytes(Runtime.getRuntime().maxMemory()), 14));
                sb.append(" / ");
                sb.append(padLeft(formatBytes(Runtime.getRuntime().totalMemory()), 14));
                Log.v(tag, padRight(message, 60) + ", " + sb.toString());
            }
        } catch (Exception e) {
            // Exceptions from any step, including padding a string already longer than its width,
            // are printed and that log line is dropped.
            e.printStackTrace();
        }
    }



    private static String padRight(String str, int maxLength) {
        if (padding.length() > maxLength) {
            // Adds maxLength minus the string's length in spaces; for example, "abc" at width 5
            // becomes "abc  ".
            return str + padding.substring(0, maxLength - str.length());
        }
        return str;
    }



    private static String padLeft(String str, int maxLength) {
        if (padding.length() > maxLength) {
            return padding.substring(0, maxLength - str.length()) + str;
        }
        return str;
    }


    private static String formatBytes(long byteSize) {
        // Uses the default locale's grouping separator; with a comma separator, 1234567 prints as
        // 1,234,567.
        DecimalFormat d = new DecimalFormat("###,###");
        return d.format(byteSize);
    }
}
