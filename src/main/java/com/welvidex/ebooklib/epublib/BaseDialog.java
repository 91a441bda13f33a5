package com.welvidex.ebooklib.epublib;

import android.app.Dialog;

/**
 * Dialog base for subclasses. The constructor takes no arguments and passes null up.
 */
public class BaseDialog extends Dialog {	
	protected BaseDialog() {
		super(null);
	}
}
