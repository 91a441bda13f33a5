/*
 * Handles the delete icon on a shelf row. A shelf with a nonempty cached password first opens
 * PasswordCheckDialog and hands its OK button to PasswordCheckClickListener. Otherwise the
 * confirmation dialog opens directly, with ItemDeleteConfirmListener and ItemDeleteCancelListener
 * on its buttons.
 */
package com.welvidex.ebooklib.epublib.ui;

import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dasansogo.hautolib.R;

import java.util.HashMap;

//서재 삭제 버튼 클릭시 리스너
class ItemDeleteClickListener implements View.OnClickListener {
    final BookshelfActivity.BookshelfItemView view;
    /**
     * Holds the int passed by the row; bindData passes the shelf id, which the confirm listeners
     * hand to deleteBookshelf.
     */
    final int position;
    final HashMap item; 
    
    ItemDeleteClickListener(BookshelfActivity.BookshelfItemView view, int position, HashMap itemMap) {
        this.view = view;
        this.position = position;
        this.item = itemMap;
    }

    @Override
    public void onClick(View view) {
        Log.e("onclick","delete"+position);
        //해당 서재에 password가 존재해 삭제 비밀번호 체크시 
        if(item.get("password").toString().length()>0){
            PasswordCheckDialog dialog = new PasswordCheckDialog(this.view.activity.context);
            dialog.setCanceledOnTouchOutside(false);
            // The dialog is shown before its title is filled because its views are created in
            // onCreate on the first show.
            dialog.show();
            dialog.titleText.setText(item.get("title").toString());
            dialog.okButton.setOnClickListener(new PasswordCheckClickListener(this, dialog));

        }else{  // password가 없을시 바로 삭제동작
            AlertDialog.Builder builder = new AlertDialog.Builder(this.view.activity.context);
            builder.setTitle(this.view.activity.getString(R.string.delete_bookshelf));
            builder.setMessage(this.view.activity.getString(R.string.bookshelf_delete_msg));
            builder.setPositiveButton(this.view.activity.getString(R.string.confirm), new ItemDeleteConfirmListener(this));
            builder.setNegativeButton(this.view.activity.getString(R.string.cancel), new ItemDeleteCancelListener(this));
            builder.show();
        }
    }
}
