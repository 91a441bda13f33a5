/*
 * Builds the settings screen, shows each stored on/off option from AppPreferences as a toggle, and
 * saves each change back. onCreateView inflates fragment_settings, looks up every section layout
 * and toggle, fills in the app version, then calls refreshToggles to set the login label, toggle
 * states and which sections show, driven by the library_login_mode, publish_mode and app_mode
 * string resources. After that it registers this fragment as each toggle's listener, so
 * onCheckedChanged does the saving. Two hidden rows get tap listeners that count taps in fields of
 * this fragment, and onAttach keeps the host activity as an ActivityCallback.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.common.download.NetworkStatusUtil;
import com.welvidex.ebooklib.epublib.b.ActivityCallback;
import com.welvidex.ebooklib.epublib.util.AppPreferences;

import java.util.HashMap;

public class SettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    private LinearLayout touchSpaceLayout;
    private LinearLayout bookStyleLayout;
    private LinearLayout brightLayout;
    private LinearLayout loginLayout;
    private LinearLayout settingsTitleLayout;
    private LinearLayout siteTitleLayout;
    private LinearLayout viewerTitleLayout;
    private LinearLayout appInfoTitleLayout;
    private LinearLayout loginTitleLayout;
    private ToggleButton pushToggle;
    private ToggleButton networkToggle;
    private ToggleButton pageSyncToggle;
    private ToggleButton noteSyncToggle;
    private ToggleButton autoOpenToggle;
    private ToggleButton bookStyleToggle;
    private ToggleButton userStyleToggle;
    private ToggleButton orientationToggle;
    private ToggleButton volumeKeyToggle;
    private ToggleButton touchSpaceToggle;
    private ToggleButton brightToggle;
    private TextView versionText;
    private TextView libraryText;
    private LinearLayout debugLayout;
    private LinearLayout pushLayout;
    private LinearLayout networkLayout;
    private LinearLayout qrLoginLayout;
    private LinearLayout pageSyncLayout;
    private LinearLayout noteSyncLayout;
    private LinearLayout autoOpenLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout appInfoLayout;
    private LinearLayout userStyleLayout;
    private LinearLayout orientationLayout;
    private LinearLayout volumeKeyLayout;
    /**
     * Set in onAttach when the context is an Activity; stays null otherwise.
     */
    ActivityCallback host = null;
    /**
     * Taps on the first hidden row; LogToggleClickListener raises it and resets it to 0 on the
     * fifth tap. It lives on the fragment instance, so it survives view recreation but not a new
     * fragment.
     */
    int logTapCount = 0;
    /**
     * Same for the second hidden row, driven by ResetAppClickListener.
     */
    int resetTapCount = 0;

    /**
     * Brings the screen in line with stored state. It reads every view field, so it must run after
     * the lookups in onCreateView; it is private and called only there, before any toggle listener
     * is set.
     */
    private void refreshToggles() {
        // Only the label logic sits in the try: a failed database or string lookup prints the
        // stack trace and the toggle and visibility code below still runs.
        try {
            InnDatabaseHelper innDatabaseHelper = DbManager.getHelper(this.getContext());
            String libLoginMode = this.getString(R.string.library_login_mode);

            String loginYn;
            if (libLoginMode.equalsIgnoreCase("single")) {
                // Looks up the library row for the stored user id. A row counts as logged in only
                // when LM_MEM_SEQ is present and non-empty; a null map, a missing key or an empty
                // string all show a login title, anything else a logout title.
                HashMap<String, String> loginMap = LibraryMasterDao.findLibrary(innDatabaseHelper, null, AppPreferences.getId(this.getContext()));
                if (loginMap == null || loginMap.get("LM_MEM_SEQ") == null || loginMap.get("LM_MEM_SEQ").equals("")) {
                    if (this.getString(R.string.library_login_mode).equalsIgnoreCase("single")) {
                        this.libraryText.setText(R.string.title_login_library);
                    } else {
                        this.libraryText.setText(R.string.title_login_site);
                    }
                } else if (this.getString(R.string.library_login_mode).equalsIgnoreCase("single")) {
                    this.libraryText.setText(R.string.title_logout_library);
                } else {
                    this.libraryText.setText(R.string.title_logout_site);
                }
            } else if (this.getString(R.string.library_login_mode).equalsIgnoreCase("select")) {
                String pubMode = this.getString(R.string.publish_mode);
                if (pubMode.equalsIgnoreCase("b2b")) {
                    this.libraryText.setText(R.string.select_site);
                } else if (pubMode.equalsIgnoreCase("b2c")) {
                    loginYn = AppPreferences.getLoginYn(this.getContext());
                    if (loginYn.equalsIgnoreCase("Y")) {
                        this.libraryText.setText(R.string.title_logout_library);
                        Log.e("test", this.getString(R.string.title_logout_library));
                    } else {
                        this.libraryText.setText(R.string.title_login_library);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each toggle mirrors its stored flag; because no listener is attached to these views yet,
        // these calls save nothing.
        this.pushToggle.setChecked(AppPreferences.isPushUse(this.getContext()));
        this.networkToggle.setChecked(AppPreferences.isNetUse(this.getContext()));
        this.pageSyncToggle.setChecked(AppPreferences.isPagesyncUse(this.getContext()));
        this.noteSyncToggle.setChecked(AppPreferences.isNotesyncUse(this.getContext()));
        this.autoOpenToggle.setChecked(AppPreferences.isAutoopenUse(this.getContext()));
        this.bookStyleToggle.setChecked(AppPreferences.isBookstyleUse(this.getContext()));
        this.userStyleToggle.setChecked(AppPreferences.isUserstyleUse(this.getContext()));
        this.orientationToggle.setChecked(AppPreferences.isScreenRotate(this.getContext()));
        this.volumeKeyToggle.setChecked(AppPreferences.isMoveToVolumeKey(this.getContext()));
        this.touchSpaceToggle.setChecked(AppPreferences.isTouchSpace(this.getContext()));
        this.brightToggle.setChecked(AppPreferences.isScreenBrightUse(this.getContext()));

        // Debug builds start from a fixed set: network, auto-open, feedback and app info shown,
        // every other option row hidden; publish_mode below only hides more rows.
        String appMode = this.getContext().getString(R.string.app_mode);
        if (appMode.equalsIgnoreCase("debug")) {
            this.pushLayout.setVisibility(View.GONE);
            this.networkLayout.setVisibility(View.VISIBLE);
            this.qrLoginLayout.setVisibility(View.GONE);
            this.pageSyncLayout.setVisibility(View.GONE);
            this.noteSyncLayout.setVisibility(View.GONE);
            this.autoOpenLayout.setVisibility(View.VISIBLE);
            this.feedbackLayout.setVisibility(View.VISIBLE);
            this.appInfoLayout.setVisibility(View.VISIBLE);
            this.userStyleLayout.setVisibility(View.GONE);
            this.orientationLayout.setVisibility(View.GONE);
            this.volumeKeyLayout.setVisibility(View.GONE);
            this.touchSpaceLayout.setVisibility(View.GONE);
            this.bookStyleLayout.setVisibility(View.GONE);
            this.brightLayout.setVisibility(View.GONE);
            String publishMode = this.getString(R.string.publish_mode);
            // b2b and school hide push, site title, QR login, page sync and note sync; b2c hides
            // the same except page sync, which is already hidden here; other modes add nothing.
            if (!publishMode.equalsIgnoreCase("b2b") && !publishMode.equalsIgnoreCase("school")) {
                if (this.getString(R.string.publish_mode).equalsIgnoreCase("b2c")) {
                    this.pushLayout.setVisibility(View.GONE);
                    this.siteTitleLayout.setVisibility(View.GONE);
                    this.qrLoginLayout.setVisibility(View.GONE);
                    this.noteSyncLayout.setVisibility(View.GONE);
                }
            } else {
                this.pushLayout.setVisibility(View.GONE);
                this.siteTitleLayout.setVisibility(View.GONE);
                this.qrLoginLayout.setVisibility(View.GONE);
                this.pageSyncLayout.setVisibility(View.GONE);
                this.noteSyncLayout.setVisibility(View.GONE);
            }
        } else {
            // Release path: site title, QR login and note sync are always hidden, and rows not
            // named here keep their layout visibility.
            this.siteTitleLayout.setVisibility(View.GONE);
            this.qrLoginLayout.setVisibility(View.GONE);
            this.noteSyncLayout.setVisibility(View.GONE);
            String publishMode = this.getString(R.string.publish_mode);
            // Page sync shows for b2c, hides for b2b and school, and keeps its layout visibility
            // for any other mode.
            if (!publishMode.equalsIgnoreCase("b2b") && !publishMode.equalsIgnoreCase("school")) {
                if (this.getString(R.string.publish_mode).equalsIgnoreCase("b2c")) {
                    this.pageSyncLayout.setVisibility(View.VISIBLE);
                }
            } else {
                this.pageSyncLayout.setVisibility(View.GONE);
            }

            // Guest sessions lose the login row and its section title.
            if (AppPreferences.isGuestLogin(this.getContext())) {
                this.loginLayout.setVisibility(View.GONE);
                this.loginTitleLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Routes a toggle change by view id and stores the new state in AppPreferences. Calling
     * setChecked on another toggle from here re-enters this method for that toggle, but only if
     * its state actually changes.
     */
    @Override
    public void onCheckedChanged(CompoundButton toggle, boolean isChecked) {
        int id = toggle.getId();
        // Push is saved only when the login flag equals Y exactly (case-sensitive, unlike
        // refreshToggles), getNetworkType does not return 0 and getFcmToken returns a non-empty
        // string; saving also sends the ACTION_FCM_TOKEN_REFRESH broadcast. When not logged in the
        // toggle is forced back off with a toast.
        if (id == R.id.toggle_push) {
            String loginYn = AppPreferences.getLoginYn(this.getContext());
            if (loginYn.equals("Y")) {
                int connMode = NetworkStatusUtil.getNetworkType(this.getContext());
                if (connMode == 0) {
                    Toast.makeText(this.getContext(), "네트워크 상태를 확인해주시기 바랍니다.", Toast.LENGTH_LONG).show();
                } else {
                    if (AppPreferences.getFcmToken(this.getContext()).length() > 0) {
                        AppPreferences.setPushUse(this.getContext(), isChecked);
                        this.getContext().sendBroadcast(new Intent("ACTION_FCM_TOKEN_REFRESH"));
                    }
                }
            } else {
                Toast.makeText(this.getContext(), "로그인후 설정해주세요", Toast.LENGTH_LONG).show();
                // This re-enters once with false; the button is then already off, so that call's
                // own setChecked(false) raises no further change and the chain ends.
                toggle.setChecked(false);
            }
        } else if (id == R.id.toggle_network) {
            AppPreferences.setNetUse(this.getContext(), isChecked);
            // Turning network on also turns page sync on, which re-enters and saves it: network
            // off to on with page sync off stores both as true. Turning network off leaves page
            // sync as it is.
            if (isChecked) {
                this.pageSyncToggle.setChecked(true);
            }
        } else if (id == R.id.toggle_pagesync) {
            AppPreferences.setPagesyncUse(this.getContext(), isChecked);
        } else if (id == R.id.toggle_notesync) {
            AppPreferences.setNotesyncUse(this.getContext(), isChecked);
        } else if (id == R.id.toggle_autoopen) {
            AppPreferences.setAutoopenUse(this.getContext(), isChecked);
        } else if (id == R.id.toggle_bookstyleoption) {
            AppPreferences.setBookstyleUse(this.getContext(), isChecked);
            // Book style drives user style both ways, so switching book style off also switches
            // off and saves user style.
            this.userStyleToggle.setChecked(isChecked);
        } else if (id == R.id.toggle_userstyleoption) {
            AppPreferences.setUserstyleUse(this.getContext(), isChecked);
        } else if (id == R.id.toggle_screen_orientation) {
            AppPreferences.setScreenRotate(this.getContext(), isChecked);
        } else if (id == R.id.toggle_volumekey_move) {
            AppPreferences.setMoveToVolumeKey(this.getContext(), isChecked);
        } else if (id == R.id.toggle_touch_space) {
            AppPreferences.setTouchSpace(this.getContext(), isChecked);
        } else if (id == R.id.toggle_screen_brightuse) {
            AppPreferences.setScreenBrightUse(this.getContext(), isChecked);
        } else if (id == R.id.toggle_audiobookplayer) {
            AppPreferences.setNativeAudiobookPlayerUse(this.getContext(), isChecked);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View settingsView = inflater.inflate(R.layout.fragment_settings, container, false);
        // The root view must be focusable in touch mode to receive the key events that
        // SettingsBackKeyListener handles.
        settingsView.setFocusableInTouchMode(true);
        settingsView.requestFocus();
        settingsView.setOnKeyListener(new SettingsBackKeyListener(this));

        // Version name from the package manager, falling back to 1.0 if the lookup throws, for
        // example when the package info cannot be found.
        String verString;
        try {
            verString = this.getActivity().getPackageManager().getPackageInfo(this.getActivity().getPackageName(), 0).versionName;
        } catch (Exception e) {
            verString = "1.0";
            e.printStackTrace();
        }

        // Every view field must be assigned before refreshToggles runs, since it dereferences them
        // without null checks.
        this.settingsTitleLayout = (LinearLayout) settingsView.findViewById(R.id.setting_section_settings_title);
        this.siteTitleLayout = (LinearLayout) settingsView.findViewById(R.id.setting_section_site_title);
        this.viewerTitleLayout = (LinearLayout) settingsView.findViewById(R.id.setting_section_viewer_title);
        this.appInfoTitleLayout = (LinearLayout) settingsView.findViewById(R.id.setting_section_appinfo_title);
        this.pushLayout = (LinearLayout) settingsView.findViewById(R.id.setting_section_push_layout);
        this.networkLayout = (LinearLayout) settingsView.findViewById(R.id.setting_section_network_layout);
        this.qrLoginLayout = (LinearLayout) settingsView.findViewById(R.id.setting_section_qrlogin_layout);
        this.pageSyncLayout = (LinearLayout) settingsView.findViewById(R.id.setting_section_pagesync_layout);
        this.noteSyncLayout = (LinearLayout) settingsView.findViewById(R.id.setting_section_notesync_layout);
        this.autoOpenLayout = (LinearLayout) settingsView.findViewById(R.id.setting_section_autoopen_layout);
        this.feedbackLayout = (LinearLayout) settingsView.findViewById(R.id.setting_section_feedback_layout);
        this.appInfoLayout = (LinearLayout) settingsView.findViewById(R.id.setting_section_appinfo_layout);
        this.userStyleLayout = (LinearLayout) settingsView.findViewById(R.id.setting_section_userstyle_layout);
        this.orientationLayout = (LinearLayout) settingsView.findViewById(R.id.setting_section_screenorientaion_layout);
        this.volumeKeyLayout = (LinearLayout) settingsView.findViewById(R.id.setting_section_volumekey_layout);
        this.touchSpaceLayout = (LinearLayout) settingsView.findViewById(R.id.setting_section_touchspace_layout);
        this.bookStyleLayout = (LinearLayout) settingsView.findViewById(R.id.setting_section_bookstyle_layout);
        this.brightLayout = (LinearLayout) settingsView.findViewById(R.id.setting_section_screenbright_layout);
        this.loginLayout = (LinearLayout) settingsView.findViewById(R.id.setting_section_login_layout);
        this.loginTitleLayout = (LinearLayout) settingsView.findViewById(R.id.setting_section_login_title);
        this.debugLayout = (LinearLayout) settingsView.findViewById(R.id.setting_debug_layout);
        this.versionText = (TextView) settingsView.findViewById(R.id.tv_version);
        this.versionText.setText(verString);
        this.libraryText = (TextView) settingsView.findViewById(R.id.select_library);
        this.pushToggle = (ToggleButton) settingsView.findViewById(R.id.toggle_push);
        this.networkToggle = (ToggleButton) settingsView.findViewById(R.id.toggle_network);
        this.pageSyncToggle = (ToggleButton) settingsView.findViewById(R.id.toggle_pagesync);
        this.noteSyncToggle = (ToggleButton) settingsView.findViewById(R.id.toggle_notesync);
        this.autoOpenToggle = (ToggleButton) settingsView.findViewById(R.id.toggle_autoopen);
        this.bookStyleToggle = (ToggleButton) settingsView.findViewById(R.id.toggle_bookstyleoption);
        this.userStyleToggle = (ToggleButton) settingsView.findViewById(R.id.toggle_userstyleoption);
        this.orientationToggle = (ToggleButton) settingsView.findViewById(R.id.toggle_screen_orientation);
        this.volumeKeyToggle = (ToggleButton) settingsView.findViewById(R.id.toggle_volumekey_move);
        this.touchSpaceToggle = (ToggleButton) settingsView.findViewById(R.id.toggle_touch_space);
        this.brightToggle = (ToggleButton) settingsView.findViewById(R.id.toggle_screen_brightuse);
        this.refreshToggles();
        // Listeners are attached only after the initial state is set; doing it earlier would make
        // refreshToggles' setChecked calls save preferences, send the push broadcast and cascade
        // network on to page sync.
        this.pushToggle.setOnCheckedChangeListener(this);
        this.networkToggle.setOnCheckedChangeListener(this);
        this.pageSyncToggle.setOnCheckedChangeListener(this);
        this.noteSyncToggle.setOnCheckedChangeListener(this);
        this.autoOpenToggle.setOnCheckedChangeListener(this);
        this.bookStyleToggle.setOnCheckedChangeListener(this);
        this.userStyleToggle.setOnCheckedChangeListener(this);
        this.orientationToggle.setOnCheckedChangeListener(this);
        this.volumeKeyToggle.setOnCheckedChangeListener(this);
        this.touchSpaceToggle.setOnCheckedChangeListener(this);
        this.brightToggle.setOnCheckedChangeListener(this);

        // Hidden rows for the log-file switch and the app reset prompt; both count taps in this
        // fragment's fields.
        LinearLayout hiddenMenu1Layout = settingsView.findViewById(R.id.hidden_menu1);
        LinearLayout hiddenMenu2Layout = settingsView.findViewById(R.id.hidden_menu2);

        hiddenMenu1Layout.setOnClickListener(new LogToggleClickListener(this));
        hiddenMenu2Layout.setOnClickListener(new ResetAppClickListener(this));

        return settingsView;
    }

    /**
     * Keeps the hosting activity as host. An Activity that does not implement ActivityCallback
     * makes the cast throw ClassCastException; a non-Activity context leaves host null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.host = (ActivityCallback) ((Activity) context);
        }

    }
}
