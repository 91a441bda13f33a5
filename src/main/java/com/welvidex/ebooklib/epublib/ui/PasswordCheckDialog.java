/*
 * Password prompt showing the shelf title, a password field and an OK button, using the
 * transparent dialog style with the background dimmed to 0.8. Its public view fields are assigned
 * in onCreate on the first show, so callers show it before setting the title or the OK listener.
 */
package com.welvidex.ebooklib.epublib.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dasansogo.hautolib.R;

public class PasswordCheckDialog extends Dialog{
	//title영역 in dialog
	public TextView titleText = null;
	public EditText passEdit = null;
	public Button okButton = null;
	
	public PasswordCheckDialog(Context context) {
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
	        setContentView(R.layout.bookshelf_passcheck_dialog);  
	        titleText = (TextView) findViewById(R.id.passcheck_title);  
	        passEdit = (EditText)findViewById(R.id.passcheck_pass);
	        okButton = (Button)findViewById(R.id.passcheck_ok_btn);
	    }

}
