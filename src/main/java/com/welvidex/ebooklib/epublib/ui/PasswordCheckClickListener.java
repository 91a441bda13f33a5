/*
 * Checks the password typed before deleting a shelf. Empty input and a mismatch with the row's
 * cached password each show a toast and leave the dialog open. A match closes it and opens the
 * delete confirmation, whose buttons take this listener as parent.
 */
package com.welvidex.ebooklib.epublib.ui;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dasansogo.hautolib.R;

// 서재 삭제 비밀번호 체크 확인버튼 클릭 리스너
class PasswordCheckClickListener implements View.OnClickListener {
final ItemDeleteClickListener itemListener;
final PasswordCheckDialog dialog; 

PasswordCheckClickListener(ItemDeleteClickListener itemListener, PasswordCheckDialog dialog) {
  this.itemListener = itemListener;
  this.dialog = dialog;
}

@Override
public void onClick(View view) {
  if(dialog.passEdit.getText().toString().length() == 0){
      Toast.makeText(itemListener.view.activity.context, "암호를 입력해주세요.", Toast.LENGTH_LONG).show();
  }else if(itemListener.item.get("password").toString().equals(dialog.passEdit.getText().toString())){
      dialog.dismiss();
      AlertDialog.Builder builder = new AlertDialog.Builder(itemListener.view.activity.context);
      builder.setTitle(itemListener.view.activity.getString(R.string.delete_bookshelf));
      builder.setMessage(itemListener.view.activity.getString(R.string.bookshelf_delete_msg));
      builder.setPositiveButton(itemListener.view.activity.getString(R.string.confirm), new DeleteConfirmListener(this));
      builder.setNegativeButton(itemListener.view.activity.getString(R.string.cancel), new DeleteCancelListener(this));
      builder.show();
  }else{
	  Toast.makeText(itemListener.view.activity.context, "비밀번호가 틀렸습니다.", Toast.LENGTH_SHORT).show();
  }
}
}
