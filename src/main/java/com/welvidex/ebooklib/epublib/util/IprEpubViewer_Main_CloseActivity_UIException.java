/*
 * Carries a message that the constructor looks up from a string resource through the given
 * Context. getMessage returns that text, because the superclass message is never set.
 */
package com.welvidex.ebooklib.epublib.util;

import android.content.Context;

/**
 *
 * 뷰어의 Flow를 정지하고자 할때 사용하는 exception
 */
public class IprEpubViewer_Main_CloseActivity_UIException extends Exception {
    private static final long serialVersionUID = 1L;
    private String message;

    public IprEpubViewer_Main_CloseActivity_UIException(Context context, int messageRs) {
        this.message = context.getResources().getString(messageRs);
    }

    @Override
    public String getMessage() {
        return message;
    }
}
