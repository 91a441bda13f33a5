/*
 * Click handler that takes the row HashMap from the clicked view's tag and asks the rental-book
 * fragment to confirm returning it.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.view.View;

import java.util.HashMap;

class ItemClickListener implements View.OnClickListener
{
    final RentalBookFragment fragment ;

    ItemClickListener(RentalBookFragment fragment){
        this.fragment = fragment ;
    }

    @Override
    public void onClick(View v) {
            HashMap map = (HashMap<String, String>)v.getTag() ;
            fragment.showReturnConfirm(map);
    }
}
