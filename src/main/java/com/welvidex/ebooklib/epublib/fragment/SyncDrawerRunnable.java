package com.welvidex.ebooklib.epublib.fragment;

/**
 * 네비게이션 드로어 토글을 동기화 하기위한 Runnable
 */
class SyncDrawerRunnable implements Runnable {

    // 부모 클래스
    final DrawerNavigationFragment drawerFragment;

    /**
     * Constructor
     * @param fragment 부모 클래스
     */
    SyncDrawerRunnable(DrawerNavigationFragment fragment) {

        drawerFragment = fragment;
    }

    @Override
    public void run() {

        drawerFragment.drawerToggle.syncState();
    }
}
