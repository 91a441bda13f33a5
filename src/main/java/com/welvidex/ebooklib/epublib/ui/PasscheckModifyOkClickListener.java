/*
 * Saves edits from the ModifyDialog opened after a correct password, following the same steps as
 * the unprotected path. If title (ignoring case) and password are unchanged it closes. Otherwise
 * it writes the password, shows the completion message and closes. updateBookshelf then always
 * stores the title and reloads. It reaches the row through parent.parent, the row's
 * BookshelfItemClickListener.
 */
package com.welvidex.ebooklib.epublib.ui;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.StorageMasterDao;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;

import java.util.HashMap;

class PasscheckModifyOkClickListener implements View.OnClickListener {
final PasswordCheckOkClickListener parent;
final ModifyDialog dialog;
PasscheckModifyOkClickListener(PasswordCheckOkClickListener parent, ModifyDialog dialog) {this.parent = parent; this.dialog = dialog;}

@Override
public void onClick(View v) {
	Log.e("test", "ok btn"+dialog.titleEdit.getText().toString());    
	//서재 제목 및 패스워드 변경동작	
	String title = dialog.titleEdit.getText().toString();
	String pass = dialog.passEdit.getText().toString();
	
	// parent.parent.position selects the adapter row, so the list must not have been reordered
	// since the tap.
	HashMap map = parent.parent.view.activity.adapter.getItem(parent.parent.position);
	String dbTitle = map.get("title").toString();
    String dbPass = map.get("password").toString();
    if(dbPass == null) dbPass = "";
	try {
		// 변경전, 변경후가 같다면 변경동작x
		if(title.equalsIgnoreCase(dbTitle) && pass.equals(dbPass))
			dialog.dismiss();
		else{
			InnDatabaseHelper helper = DbManager.getHelper(parent.parent.view.activity.context);
			// DB 갱신
			StorageMasterDao.updatePassword(helper, Integer.parseInt(map.get("id").toString()), pass);								
			Toast.makeText(parent.parent.view.activity.context, parent.parent.view.activity.getString(R.string.bookshelf_modi_completemsg), Toast.LENGTH_LONG).show();
			dialog.dismiss();
			
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	parent.parent.view.activity.updateBookshelf(dialog.titleEdit.getText().toString(), dialog.passEdit.getText().toString(), parent.parent.position);
}
}
