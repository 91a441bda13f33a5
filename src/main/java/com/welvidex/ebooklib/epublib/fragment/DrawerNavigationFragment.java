/*
 * Manages a navigation drawer. onCreateView builds a ListView with a library header and an adapter
 * over the shared items list. The activity must then call setUp to bind the DrawerLayout, the view
 * to close, and the toggle that drives the action bar icon. selectItem checks a row, closes the
 * drawer and forwards the position to the attached activity. setItems refreshes the header from
 * the stored library record and replaces the list contents in place.
 */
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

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
    /**
     * Package-visible so SyncDrawerRunnable can sync it; it stays null until setUp runs, which
     * onConfigurationChanged and onOptionsItemSelected depend on.
     */
    ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;

    // ui component
    private LinearLayout drawerContainer;
    private ListView drawerListView;

    /**
     * Found by id in setUp and passed to closeDrawer as the drawer view to shut.
     */
    private View contentView;

    /**
     * Remembered so onCreateView can re-check the last selection when the view is rebuilt.
     */
    private int selectedPosition = 0; // 현재 포지션

    // 리스트용 변수
    private com.welvidex.ebooklib.epublib.adapter.NavigationAdapter drawerAdapter;

    /**
     * The adapter holds this same list object, so setItems changes its contents rather than
     * replacing the reference.
     */
    ArrayList<HashMap<String, String>> items = new ArrayList<>(); // 아이템 리스트 변수 => 외부에서 초기화 가능

    private View headerView;

    /**
     * 액션바 조작용 메소드
     * @return 액션바 객체
     */
    private ActionBar getSupportActionBar() {

        // Requires the host to be an AppCompatActivity; the result is null if that activity has no
        // support action bar.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Each step is guarded, so this can run before setUp, before the view exists, or after detach;
     * the activity is told last, after the drawer has begun closing.
     */
    void selectItem(int position) {

        selectedPosition = position;
        if (drawerListView != null) {

            drawerListView.setItemChecked(position, true);
        }
        if (drawerLayout != null) {

            drawerLayout.closeDrawer(contentView);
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

            // Looks up the library for the saved id; any exception in this block, such as
            // headerView still being null before onCreateView, is printed and the header is left
            // as it was.
            HashMap<String, String> libraryHashMap = LibraryMasterDao.findLibrary(DbManager.getHelper(getContext()), null, AppPreferences.getId(getContext()));
            ImageView logo = (ImageView) headerView.findViewById(R.id.img_library_header);
            TextView libraryName = (TextView) headerView.findViewById(R.id.tv_library_header);
            LinearLayout linearRoot = (LinearLayout) headerView.findViewById(R.id.linear_nav_header);

            // Both branches apply the same background and text colours; only the logo and the
            // title text differ.
            if (libraryHashMap != null && libraryHashMap.get("").equals("")) {

                // Shows the app icon while the logo URL loads, then cross-fades to the loaded
                // image.
                RequestBuilder<Drawable> logoRequest = Glide.with(getContext()).load(libraryHashMap.get("LM_LOGO_URL")).placeholder(R.drawable.icon);
                logoRequest.transition(DrawableTransitionOptions.withCrossFade());
                logoRequest.into(logo);
                libraryName.setText(libraryHashMap.get("LM_TITLE"));
                libraryName.setSelected(true);


                linearRoot.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gnbcolor_color));
                libraryName.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color));
            } else {


                logo.setImageResource(R.drawable.icon);
                libraryName.setText("");
                linearRoot.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gnbcolor_color));
                libraryName.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDetach() {

        super.onDetach();
        // Cleared so that selectItem stops calling into an activity that has gone.
        navigationCallbacks = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    /**
     * 드로어 사용 여부
     * @param isEnabled 사용 여부
     */
    public void setDrawerEnabled(boolean isEnabled) {

        if (drawerLayout != null) {

            // LOCKED_CLOSED keeps the drawer shut and ignores swipes; unlocked restores normal
            // gestures. Nothing happens before setUp.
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

            drawerLayout.closeDrawer(contentView);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Lets the toggle re-read its state after a configuration change such as rotation; setUp
        // must have run first.
        drawerToggle.onConfigurationChanged(newConfig);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {

            drawerContainer = (LinearLayout) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
            headerView = inflater.inflate(R.layout.nav_header, container, false);
            drawerListView = (ListView) drawerContainer.findViewById(R.id.listview);

            // The header is added before setAdapter, because some ListView versions reject header
            // views added after the adapter is set.
            drawerListView.addHeaderView(headerView);

            drawerListView.setOnItemClickListener(new DrawerItemClickListener(this));

            drawerAdapter = new com.welvidex.ebooklib.epublib.adapter.NavigationAdapter(getActivity(), items);
            drawerListView.setAdapter(drawerAdapter);

            // Re-checks the remembered position when the view is created again.
            drawerListView.setItemChecked(selectedPosition, true);
            return drawerContainer;
        } catch (Exception e) {

            e.printStackTrace();
            // On any failure the fragment ends up with no view, and drawerAdapter stays unset.
            return null;
        }
    }

    /**
     * 옵션메뉴 아이템 선택시
     * @param item 선택된 아이템
     * @return true : 이벤트 중지 | false : 이벤트 발생
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toggle consumes the home button press to open or close the drawer; any other item
        // falls through to the default handling.
        if (drawerToggle.onOptionsItemSelected(item)) {

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 액션바 상태바 연결 메소드
     * @param fragmentId 프래그먼트 아이디
     * @param drawerLayout 드로어 레이아웃
     * @param callback 액티비티 업데이트용 콜백
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, ActivityCallback callback) {

        // 화면 가져오기
        contentView = getActivity().findViewById(fragmentId);
        // Stored before the toggle and the sync runnable are created, since both use this layout.
        this.drawerLayout = drawerLayout;

        // 액션바 설정
        getSupportActionBar();

        // Draws the shadow along the drawer that opens from the start edge.
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // 토글 리스너 생성
        drawerToggle = new DrawerToggleListener(this, getActivity(), this.drawerLayout, R.drawable.ic_menu, R.string.navigation_drawer_open, R.string.navigation_drawer_close, callback);

        // Posted so the sync runs after the layout has restored its open or closed state, which
        // gives the icon the right starting state.
        this.drawerLayout.post(new SyncDrawerRunnable(this));

        // Lets the toggle hear open, close and slide events and animate the icon.
        this.drawerLayout.addDrawerListener(drawerToggle);
    }

    /**
     * 아이템 추가 메소드
     * @param items 아이템 리스트
     */
    public void setItems(ArrayList<HashMap<String, String>> items) {

        // Runs first, so the header is re-read from the database every time the items change.
        updateHeader();

        this.items.clear();
        this.items.addAll(items);

        // Requires onCreateView to have run, since drawerAdapter is created there.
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
                // A host activity that does not implement the interface throws ClassCastException,
                // which is rethrown with a clearer message; a non-activity context leaves the
                // callbacks null.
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

        /**
         * Receives the same position that was passed to selectItem.
         */
        void onNavigationDrawerItemSelected(int position);
    }
}
