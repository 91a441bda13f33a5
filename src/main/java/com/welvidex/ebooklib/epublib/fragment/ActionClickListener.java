/*
 * Click handler for a rental-book row. It reads the HashMap stored as the clicked view's tag and
 * passes it to the fragment's extend confirmation.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.view.View;

import java.util.HashMap;

class ActionClickListener implements View.OnClickListener
{
    final RentalBookFragment fragment ;

    ActionClickListener(RentalBookFragment fragment){
        this.fragment = fragment ;
    }

    @Override
    public void onClick(View v) {
            HashMap map = (HashMap<String, String>)v.getTag() ;
            fragment.showExtendConfirm(map);
    }
}
