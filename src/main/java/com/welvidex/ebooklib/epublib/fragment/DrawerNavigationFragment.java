package com.welvidex.ebooklib.epublib.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.epublib.b.ActivityCallback;
import com.welvidex.ebooklib.epublib.util.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class DrawerNavigationFragment extends Fragment {

    // 선언된 클래스
    private NavigationDrawerCallbacks navigationCallbacks;
    b.k.a.a_2 drawerToggle;
    private DrawerLayout drawerLayout;

    // ui component
    private LinearLayout drawerContainer;
    private ListView drawerListView;

    private View contentView;

    private int selectedPosition = 0; // 현재 포지션

    // 리스트용 변수
    private com.welvidex.ebooklib.epublib.adapter.NavigationAdapter drawerAdapter;

    ArrayList<HashMap<String, String>> items = new ArrayList<>(); // 아이템 리스트 변수 => 외부에서 초기화 가능

    private View headerView;

    /**
     * 액션바 조작용 메소드
     * @return 액션바 객체
     */
    private androidx.appcompat.app.a_2 getSupportActionBar() {

        return ((androidx.appcompat.app.m) h()).x();
    }

    private void selectItem(int position) {

        selectedPosition = position;
        if (drawerListView != null) {

            drawerListView.setItemChecked(position, true);
        }
        if (drawerLayout != null) {

            drawerLayout.a(contentView);
        }
        if (navigationCallbacks != null) {

            navigationCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    /**
     * 업데이트된 헤더
     */
    private void updateHeader() {

        try {

            HashMap<String, String> libraryHashMap = LibraryMasterDao.findLibrary(DbManager.getHelper(o()), null, AppPreferences.getId(o()));
            ImageView logo = (ImageView) headerView.findViewById(R.id.img_library_header);
            TextView libraryName = (TextView) headerView.findViewById(R.id.tv_library_header);
            LinearLayout linearRoot = (LinearLayout) headerView.findViewById(R.id.linear_nav_header);

            if (libraryHashMap != null && libraryHashMap.get("").equals("")) {

                com.bumptech.glide.i<Drawable> logoRequest = (com.bumptech.glide.i) com.bumptech.glide.b_2.b(o()).a(libraryHashMap.get("LM_LOGO_URL")).a(R.drawable.icon);
                logoRequest.a(com.bumptech.glide.load.c.b.c_2.c());
                logoRequest.a(logo);
                libraryName.setText(libraryHashMap.get("LM_TITLE"));
                libraryName.setSelected(true);


                linearRoot.setBackgroundColor(ContextCompat.getColor(o(), R.color.gnbcolor_color));
                libraryName.setTextColor(ContextCompat.getColor(o(), R.color.text_color));
            } else {


                logo.setImageResource(R.drawable.icon);
                libraryName.setText("");
                linearRoot.setBackgroundColor(ContextCompat.getColor(o(), R.color.gnbcolor_color));
                libraryName.setTextColor(ContextCompat.getColor(o(), R.color.text_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void T() {

        super.T();
        navigationCallbacks = null;
    }

    @Override
    public void c(Bundle savedInstanceState) {

        super.c(savedInstanceState);
    }

    /**
     * 드로어 사용 여부
     * @param isEnabled 사용 여부
     */
    public void setDrawerEnabled(boolean isEnabled) {

        if (drawerLayout != null) {

            if (isEnabled == true) {

                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {


                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }
    }

    /**
     * 드로어 닫기
     */
    public void closeDrawer() {

        if (drawerLayout != null) {

            drawerLayout.a(contentView);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        drawerToggle.a(newConfig);
    }


    @Override
    public void b(Bundle savedInstanceState) {

        super.b(savedInstanceState);

        // Indicate that this fragment would like to influence the set of actions in the action bar.
        g(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {

            drawerContainer = (LinearLayout) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
            headerView = inflater.inflate(R.layout.nav_header, container, false);
            drawerListView = (ListView) drawerContainer.findViewById(R.id.listview);

            drawerListView.addHeaderView(headerView);

            drawerListView.setOnItemClickListener(new DrawerItemClickListener(this));

            drawerAdapter = new com.welvidex.ebooklib.epublib.adapter.NavigationAdapter(h(), items);
            drawerListView.setAdapter(drawerAdapter);

            drawerListView.setItemChecked(selectedPosition, true);
            return drawerContainer;
        } catch (Exception e) {

            e.printStackTrace();
            return null;
        }
    }

    /**
     * 옵션메뉴 아이템 선택시
     * @param item 선택된 아이템
     * @return true : 이벤트 중지 | false : 이벤트 발생
     */
    @Override
    public boolean b(MenuItem item) {

        if (drawerToggle.a(item)) {

            return true;
        }

        return super.b(item);
    }

    /**
     * 액션바 상태바 연결 메소드
     * @param fragmentId 프래그먼트 아이디
     * @param drawerLayout 드로어 레이아웃
     * @param callback 액티비티 업데이트용 콜백
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, ActivityCallback callback) {

        // 화면 가져오기
        contentView = h().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        // 액션바 설정
        getSupportActionBar();

        this.drawerLayout.b(R.drawable.drawer_shadow, GravityCompat.START);

        // 토글 리스너 생성
        drawerToggle = new DrawerToggleListener(this, h(), this.drawerLayout, R.drawable.ic_menu, R.string.navigation_drawer_open, R.string.navigation_drawer_close, callback);

        this.drawerLayout.post(new SyncDrawerRunnable(this));

        this.drawerLayout.a(drawerToggle);
    }

    /**
     * 아이템 추가 메소드
     * @param items 아이템 리스트
     */
    public void setItems(ArrayList<HashMap<String, String>> items) {

        updateHeader();

        this.items.clear();
        this.items.addAll(items);

        drawerAdapter.notifyDataSetChanged();
    }

    /**
     * 액티비티 액션 설정
     * @param context 컨택스트
     */
    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        try {
            if (context instanceof Activity) {
                navigationCallbacks = (NavigationDrawerCallbacks) (Activity) context;
            }

        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    /**
     * 액션에 대한 콜백 정의
     */
    public interface NavigationDrawerCallbacks {

        void onNavigationDrawerItemSelected(int position);
    }
}
