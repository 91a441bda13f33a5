package com.welvidex.ebooklib.epublib;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog base for subclasses. The constructor passes the subclass's context up.
 */
public class BaseDialog extends Dialog {	
	protected BaseDialog(Context context) {
		super(context);
	}
}
