/*
 * Listener with one method for a completion event and one for a release event.
 */
package com.welvidex.ebooklib.epublib.listener;

public interface Callback {

    void onComplete();
    void onRelease();
}
