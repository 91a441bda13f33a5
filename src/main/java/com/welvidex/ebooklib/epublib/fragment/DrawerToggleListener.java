package com.welvidex.ebooklib.epublib.fragment;

import android.app.Activity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.welvidex.ebooklib.epublib.b.ActivityCallback;

/**
 * Drawer toggle that reports drawer state to the ActivityCallback.
 */
class DrawerToggleListener extends b.k.a.a_2
{
    final DrawerNavigationFragment fragment ;
    final ActivityCallback listener ;

    DrawerToggleListener(DrawerNavigationFragment fragment,Activity activity,DrawerLayout drawerLayout,
                                int drawerImageRes,int openDrawerContentDescRes,int closeDrawerContentDescRes, ActivityCallback listener){
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes,
                closeDrawerContentDescRes);
        this.fragment = fragment;
        this.listener = listener ;
    }

    // drawer opened
    @Override
    public void a(View drawerView) {
        super.a(drawerView);
        // With no items, the drawer shows the empty state and is closed again right after opening.
        if (fragment.items.size() == 0) {
            listener.showEmptyState();
            fragment.closeDrawer();
        } else {
            listener.setDrawerEnabled(true);
        }
    }

    // drawer closed
    @Override
    public void b(View drawerView) {
        super.b(drawerView);
        // Every close turns drawer use off through the listener.
        listener.setDrawerEnabled(false);
    }
}
