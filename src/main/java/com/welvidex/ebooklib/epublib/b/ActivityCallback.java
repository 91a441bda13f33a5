package com.welvidex.ebooklib.epublib.b;

import android.app.Activity;

/**
 * The host of the main-screen fragments (MainActivity, AbookaImportEbook_Activity): the fragments
 * cast their activity to it, and the book launcher calls its loading-dialog members.
 */
public interface ActivityCallback {

    /** Asks whether to close the app (back key on a first page). */
    void close();

    /** After a logout, or when the selected library was withdrawn. */
    void updateLoggedOutState();

    /** After a login, or when a logged-in library was picked. */
    void onLoginSuccess();

    void onUnhandledEvent();

    /** Loads the library's menu again (the offline page's network came back). */
    void reloadMenu();

    /** Opens the bookshelf list to pick where the checked books move. */
    void openBookshelfForSelect();

    /** The drawer was opened with no menu items. */
    void showLoginScreen();

    /** The downloaded-books list left edit mode. */
    void resetEditButtonText();

    void onZipMakeFailed();

    void dismissLoadingDialog();

    /** The drawer opened (true) or closed (false). */
    void setBackIndicator(boolean canGoBack);

    /** The wish-book page asked for an ISBN scan. */
    void startBarcodeScan();

    /** A page or list title to show in the toolbar. */
    void onPageTitleChanged(String title);

    void showLoadingDialog(Activity activity);
}
