/*
 * Handles a tap on a shelf row. The row at position 0 can be selected but not edited. Other rows
 * with a nonempty password first open PasswordCheckDialog, whose OK listener continues the flow.
 * Without a password, edit mode opens ModifyDialog filled with the row's title and password, and
 * otherwise the shelf id is stored as current and returned with resultMode before the activity
 * finishes.
 */
package com.welvidex.ebooklib.epublib.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.epublib.util.AppPreferences;

import java.util.HashMap;

// 아이템 부분을 선택했을 시 선택된 서재로 변경
class BookshelfItemClickListener implements View.OnClickListener {
    /**
     * Gives access to the owning activity through the row view's activity field.
     */
    final BookshelfActivity.BookshelfItemView view;
    final int position;
    final HashMap item; 
    final int id; 

    BookshelfItemClickListener(BookshelfActivity.BookshelfItemView view, int position, HashMap item, int id) {
        this.view = view;
        this.position = position;
        this.item = item;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        if(position!=0){
            // An empty password string means the shelf is unprotected; toString is called on the
            // value, so the password key must hold one.
            if(item.get("password").toString().length()>0){  // 비밀번호가 설정된 서재 일때
                PasswordCheckDialog dialog = new PasswordCheckDialog(this.view.activity.context);
                dialog.setCanceledOnTouchOutside(false); 
                // show runs before titleText is set because the dialog looks up its views in
                // onCreate, which runs on the first show; before that the fields are null.
                dialog.show();
                dialog.titleText.setText(item.get("title").toString());
                dialog.okButton.setOnClickListener(new PasswordCheckOkClickListener( this, dialog));		        
            }else{
                if(BookshelfActivity.editMode){ //서재 수정모드
                    final ModifyDialog dialog = new ModifyDialog(this.view.activity.context);
                    // Shown first for the same reason: titleEdit, passEdit and okButton exist only
                    // after onCreate.
                    dialog.show();		        
                    dialog.titleEdit.setText(item.get("title").toString());
                    dialog.passEdit.setText(item.get("password").toString());
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnKeyListener(new ItemModifyDialogBackKeyListener(this));
                    dialog.okButton.setOnClickListener(new ModifyDialogOkClickListener(this, dialog));
                }else{ // 선택모드
                    // The preference is saved before the result is set and the activity finishes,
                    // so the caller sees the new current shelf together with RESULT_OK.
                    AppPreferences.setCurrentBookshelfId(this.view.activity.context, id);
                    Intent intent = new Intent();
                    intent.putExtra("id",id);
                    intent.putExtra("mode",BookshelfActivity.resultMode);
                    this.view.activity.setResult(Activity.RESULT_OK, intent);
                    this.view.activity.finish();
                }
            }
        }else{
            //기본 폴더였을 경우 비밀번호 설정과 수정을 할 수 없게 한다.
            if(BookshelfActivity.editMode){ //서재 수정모드
                // Editing the first row only shows a toast; nothing is changed.
                Toast.makeText(this.view.getContext(), this.view.activity.getString(R.string.default_bookshelf_notmodi), Toast.LENGTH_SHORT).show();
            }else{  //서재 선택
                AppPreferences.setCurrentBookshelfId(this.view.activity.context, id);
                Intent intent = new Intent();
                intent.putExtra("id",id);
                intent.putExtra("mode",BookshelfActivity.resultMode);
                this.view.activity.setResult(Activity.RESULT_OK, intent);
                this.view.activity.finish();
            }
        }    
    }
}
