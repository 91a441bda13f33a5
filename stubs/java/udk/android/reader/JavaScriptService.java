package udk.android.reader;

import udk.android.reader.pdf.PDF;
import udk.android.util.LogUtil;

/**
 * Stand-in for the PDF engine SDK's document JavaScript runtime (native, not served). It is only
 * made when NativeLibraryService.initEzpdfJs() succeeds, which it never does here; the thread
 * waits until asked to end and logs the events it is sent.
 */
public class JavaScriptService extends Thread {

    private final ReaderAppContext appContext;
    private volatile boolean endRequested;

    public JavaScriptService(ReaderAppContext appContext) {
        this.appContext = appContext;
    }

    @Override
    public void run() {
        while (!endRequested) {
            synchronized (this) {
                try {
                    wait(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public void requestEnd() {
        endRequested = true;
    }

    public void dispatchEventAppInited() {
        LogUtil.d("## JS app inited");
    }

    public void dispatchEventAppDestroyed() {
        LogUtil.d("## JS app destroyed");
    }

    public void dispatchEventDocumentOpened(PDF pdf) {
        LogUtil.d("## JS document opened " + pdf.getUnsafeUidForOpenTime());
    }

    public void dispatchEventDocumentClosed(PDF pdf) {
        LogUtil.d("## JS document closed " + pdf.getUnsafeUidForOpenTime());
    }
}
