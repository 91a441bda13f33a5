/*
 * Key listener that closes the rental-book screen through the fragment's callback when Back is
 * released, and consumes that event.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.view.KeyEvent;
import android.view.View;

class RentalBookBackKeyListener implements View.OnKeyListener
{
    final RentalBookFragment fragment ;

    RentalBookBackKeyListener(RentalBookFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Only the key-up is handled, so one press closes the screen once. The key-down and other
        // keys return false and pass on.
        if(keyCode == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP == event.getAction()){
            fragment.mCallback.close();
            return true;
        }
        return false;
    }
}
