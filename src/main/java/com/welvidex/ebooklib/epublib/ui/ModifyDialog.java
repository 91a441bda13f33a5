/*
 * Edit dialog with a title field, a password field and an OK button, using the transparent dialog
 * style and dimming the screen behind it to 0.8. The public view fields stay null until onCreate
 * runs on the first show, so callers show it before filling the fields or attaching listeners.
 */
package com.welvidex.ebooklib.epublib.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dasansogo.hautolib.R;

public class ModifyDialog extends Dialog{
	//title영역 in dialog
	public EditText titleEdit = null;
	public EditText passEdit = null;
	public Button okButton = null;
	
	public ModifyDialog(Context context) {
		super(context, R.style.epubviewlib_dialog_trans);
	}
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	       //뒤의 그림조절
			WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
			layoutparams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			layoutparams.dimAmount = 0.8f;
			getWindow().setAttributes(layoutparams);
	        setContentView(R.layout.bookshelf_modi_dialog);  
	        titleEdit = (EditText)findViewById(R.id.edit_title);
	        passEdit = (EditText)findViewById(R.id.edit_pass);
	        okButton = (Button)findViewById(R.id.ok_btn);
	    }
	
}
