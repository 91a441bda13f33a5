/*
 * Confirms deletion of a shelf without a password: it dismisses the dialog, deletes by the id held
 * in the parent's position field, then reloads the list.
 */
package com.welvidex.ebooklib.epublib.ui;

import android.content.DialogInterface;

class ItemDeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
final ItemDeleteClickListener parent;

ItemDeleteConfirmListener(ItemDeleteClickListener parent) {this.parent = parent;}
@Override
public void onClick(DialogInterface dialog, int which) {
   

    dialog.dismiss();
    parent.view.activity.deleteBookshelf(parent.position);
    parent.view.activity.refresh();
   
}
}
