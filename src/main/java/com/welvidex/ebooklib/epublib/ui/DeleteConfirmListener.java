/*
 * Positive button of that confirmation: closes the dialog, deletes the shelf whose id the row's
 * delete listener holds in its position field, and reloads the list.
 */
package com.welvidex.ebooklib.epublib.ui;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
final PasswordCheckClickListener parent;
DeleteConfirmListener(PasswordCheckClickListener parent) {this.parent = parent;}

@Override
public void onClick(DialogInterface dialog, int which) {
  dialog.dismiss();	 // 삭제 확인 다이얼로그 종료
  parent.itemListener.view.activity.deleteBookshelf(parent.itemListener.position); 	// 비밀번호를 만족하는 삭제 동작
  parent.itemListener.view.activity.refresh();
}
}
