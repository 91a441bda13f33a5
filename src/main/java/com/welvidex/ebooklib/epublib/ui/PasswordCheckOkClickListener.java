/*
 * Checks the password typed after tapping a protected shelf row. Empty or wrong input shows a
 * toast and keeps the dialog open. On a match in edit mode it opens ModifyDialog, prefilled from
 * the row, with PasscheckModifyOkClickListener on OK. Outside edit mode it stores the shelf as
 * current, returns its id and resultMode, closes the prompt and finishes the activity.
 */
package com.welvidex.ebooklib.epublib.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.welvidex.ebooklib.epublib.util.AppPreferences;

class PasswordCheckOkClickListener implements View.OnClickListener {
final BookshelfItemClickListener parent;
final PasswordCheckDialog dialog;
PasswordCheckOkClickListener(BookshelfItemClickListener parent, PasswordCheckDialog dialog) {this.parent = parent; this.dialog = dialog;}

@Override
public void onClick(View view) {
	
	if(dialog.passEdit.getText().toString().length() == 0){
	    Toast.makeText(parent.view.activity.context, "암호를 입력해주세요.", Toast.LENGTH_LONG).show();
	}else if(parent.item.get("password").toString().equals(dialog.passEdit.getText().toString())){
	    if(BookshelfActivity.editMode){ //서재 수정모드
	        final ModifyDialog dialog_modi = new ModifyDialog(parent.view.activity.context);
	        // The password prompt is not dismissed on this path, so it stays open beneath the edit
	        // dialog.
	        dialog_modi.show();		        
	        dialog_modi.titleEdit.setText(parent.item.get("title").toString());
	        dialog_modi.passEdit.setText(parent.item.get("password").toString());
	        dialog_modi.setCanceledOnTouchOutside(false);
	        dialog_modi.setOnKeyListener(new ModifyDialogBackKeyListener(this));
	        dialog_modi.okButton.setOnClickListener(new PasscheckModifyOkClickListener( this, dialog_modi));
	        		        
	    }else{  //서재 선택
            // parent.id is the shelf id the row listener received from bindData.
            AppPreferences.setCurrentBookshelfId(parent.view.activity.context, parent.id);
            Intent intent = new Intent();
            intent.putExtra("id",parent.id);
            intent.putExtra("mode",BookshelfActivity.resultMode);
            parent.view.activity.setResult(Activity.RESULT_OK, intent);
            dialog.dismiss();
            parent.view.activity.finish();
	    }
	}else{
	    Toast.makeText(parent.view.activity.context, "비밀번호가 틀렸습니다.", Toast.LENGTH_SHORT).show();
	}
}
}
