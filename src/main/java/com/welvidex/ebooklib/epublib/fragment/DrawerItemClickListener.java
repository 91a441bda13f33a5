/*
 * Forwards drawer list item clicks to the navigation fragment's item selection.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener implements AdapterView.OnItemClickListener
{
    final DrawerNavigationFragment fragment ;

    DrawerItemClickListener(DrawerNavigationFragment fragment){
        this.fragment = fragment ;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is shifted by one before selecting, so list position 1 maps to item 0 and
        // position 0 maps to -1.
        fragment.selectItem(position-1);
    }
}
