/*
 * Drawer toggle for the navigation fragment that also drives the activity callback. Opening the
 * drawer either sends the user to the login screen, when the fragment has no items, or shows the
 * back indicator. Closing the drawer hides the back indicator again.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.app.Activity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.welvidex.ebooklib.epublib.b.ActivityCallback;

class DrawerToggleListener extends ActionBarDrawerToggle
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
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // With no drawer items, the drawer is closed right after opening and the login screen is
        // shown instead of the back indicator.
        if (fragment.items.size() == 0) {
            listener.showLoginScreen();
            fragment.closeDrawer();
        } else {
            listener.setBackIndicator(true);
        }
    }

    // drawer closed
    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        listener.setBackIndicator(false);
    }
}
