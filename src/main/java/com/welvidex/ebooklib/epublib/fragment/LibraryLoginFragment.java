/*
 * Login screen fragment: builds the form, shows or hides the company name field by the stored
 * login mode, and wires the focus, key and click listeners that drive login. LoginClickListener
 * picks a flow by publish mode, and requestLogin sends the device registration request whose
 * LoginCallback updates the database and calls onRelease to report success to the hosting
 * activity. The hosting activity must implement ActivityCallback; retrofit, apiService,
 * progressDialog and loggedIn are shared with those listeners and callbacks.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.epublib.b.ActivityCallback;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.epublib.util.UrlBuilder;
import com.welvidex.ebooklib.retrofit.XmlForm.LoginForm;
import ipr.api.ApiService;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import java.net.URLEncoder;
import java.util.HashMap;

public class LibraryLoginFragment extends Fragment implements com.welvidex.ebooklib.epublib.listener.Callback {
    /**
     * Set in onAttach only when the context is an Activity; onRelease and onComplete call it
     * directly.
     */
    private ActivityCallback listener = null;
    /**
     * LoginClickListener reads this to choose between the login and logout paths; nothing in this
     * class changes it.
     */
    boolean loggedIn = false;
    ProgressDialog progressDialog = null;
    ScrollView scrollView = null;
    /**
     * Rebuilt on each request, here and in LoginClickListener, so it holds the host of the latest
     * request built.
     */
    Retrofit retrofit;
    ApiService apiService;

    @Override
    public void onPause() {
        super.onPause();
    }

    /** 로그인/로그아웃 후 복귀 */
    @Override
    public void onRelease() {
        // LoginCallback calls this after the library row is marked logged in; the activity decides
        // what comes next.
        listener.onLoginSuccess();
    }

    /** 학교명 초등 추기 */
    String appendElementarySchool(String schoolName) {
        // Brings the entered school name to the full elementary school suffix: "X초등학교" is returned
        // unchanged, "X초등" gets "학교" added, and "X" gets "초등학교". The test is contains, not
        // endsWith, so a suffix in the middle of the name also counts.
        if (schoolName.contains("초등학교")) {
            return schoolName;
        } else if (schoolName.contains("초등")) {
            return schoolName + "학교";
        } else {
            return schoolName + "초등학교";
        }
    }

    /** 모든 문자가 숫자인지 확인 */
    boolean isAllDigits(String str) {
        // Counts digit characters and compares the count with the length, so "12345" gives true,
        // "12a45" gives false and an empty string gives true; Character.isDigit also accepts
        // non-ASCII Unicode digits.
        int digitCount = 0;
        for (int ii = 0; ii < str.length(); ii++) {
            if (Character.isDigit(str.charAt(ii))) {
                digitCount = digitCount + 1;
            }
        }
        return digitCount == str.length();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library_login_logout, container, false);
        // Resize mode shrinks the window when the soft keyboard opens, so the scroll view can keep
        // the fields reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        view.setOnKeyListener(new LibraryLoginBackKeyListener(this));

        scrollView = (ScrollView) view.findViewById(R.id.login_root_scroll);
        TextView nameView = (TextView) view.findViewById(R.id.company_login_info);
        //companyName
        EditText companyLoginNameField = (EditText) view.findViewById(R.id.company_login_name);
        EditText idField = (EditText) view.findViewById(R.id.login_name);
        EditText passwordField = (EditText) view.findViewById(R.id.login_password);
        Button loginButton = (Button) view.findViewById(R.id.btn_ok);
        // Login mode "only" hides the company name field and its label, "company" shows them, and
        // any other value keeps the layout's own visibility.
        if (AppPreferences.getAppLoginMode(getContext()).equalsIgnoreCase("only")) {
            companyLoginNameField.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
        } else if (AppPreferences.getAppLoginMode(getContext()).equalsIgnoreCase("company")) {
            companyLoginNameField.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
        }
        companyLoginNameField.setOnFocusChangeListener(new CompanyLoginNameFocusListener(this, companyLoginNameField));
        idField.setOnFocusChangeListener(new LoginNameFocusListener(this));
        passwordField.setOnFocusChangeListener(new LoginPasswordFocusListener(this));
        passwordField.setOnKeyListener(new EnterKeyListener(this, loginButton));

        progressDialog = new ProgressDialog(getContext());
        Button findpassButton = (Button) view.findViewById(R.id.btn_findpass);
        // The findpassbtn resource is parsed as a boolean, so only the text "true" in any case
        // shows the find password button; otherwise it keeps the layout's visibility and both
        // buttons get the tint colour.
        if (Boolean.parseBoolean(getString(R.string.findpassbtn))) {
            findpassButton.setVisibility(View.VISIBLE);
            findpassButton.setOnClickListener(new FindPasswordClickListener(this));
        } else {
            findpassButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gnb_tintColor));
            loginButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gnb_tintColor));
        }
        // The listener keeps the fields themselves and reads their text when the button is
        // pressed.
        loginButton.setOnClickListener(new LoginClickListener(this, idField, passwordField, companyLoginNameField));
        return view;
    }

    @Override
    public void onComplete() {
        // Detaching and reattaching in one transaction makes the fragment build its view again
        // through onCreateView, which puts the form back to its initial state; the activity's
        // updateLoggedOutState is called as well.
        FragmentTransaction c = getParentFragmentManager().beginTransaction();
        c.detach(this);
        c.attach(this);
        c.commit();
        listener.updateLoggedOutState();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        try {
            if (activity instanceof Activity) {
                listener = (ActivityCallback) (Activity) activity;
            }
        } catch (ClassCastException e) {
            // Rethrown with its own message; a context that is not an Activity leaves listener
            // null without an exception.
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    /** 로그인 WEBSERVER 통신 함수 */
    void requestLogin(final HashMap<String, String> param, String id, String authCode, String deviceId) {
        // progressDialog is created in onCreateView, so it exists only once the view has been
        // built.
        if (progressDialog != null) {
            progressDialog.setMessage("로그인 중입니다....");
            progressDialog.show();
        }

        try {
            String requestUrl;
            // The three build flags are read in this order and the first one set to "true" picks
            // the URL builder; the b2bc_custom case and the default both use
            // getMemberDeviceRegUrl. Each builder gets the site URL and HMAC key from the library
            // row in param plus the raw id, auth code and device id.
            if (Boolean.parseBoolean(getString(R.string.dasan))) {
                requestUrl = UrlBuilder.getMemberDeviceRegAspUrl(param.get("LM_SITE_URL"), id, authCode, deviceId, param.get("LM_HMAC_KEY"));
            } else if (Boolean.parseBoolean(getString(R.string.icpa))) {
                requestUrl = UrlBuilder.getMemberDeviceRegForIcpaUrl(param.get("LM_SITE_URL"), id, authCode, deviceId, param.get("LM_HMAC_KEY"));
            } else if (Boolean.parseBoolean(getString(R.string.b2bc_custom))) {
                requestUrl = UrlBuilder.getMemberDeviceRegUrl(param.get("LM_SITE_URL"), id, authCode, deviceId, param.get("LM_HMAC_KEY"));
            } else {
                requestUrl = UrlBuilder.getMemberDeviceRegUrl(param.get("LM_SITE_URL"), id, authCode, deviceId, param.get("LM_HMAC_KEY"));
            }

            // The URL-encoded id is what LoginCallback passes to the database update and writes to
            // the log.
            String userName = URLEncoder.encode(id, "UTF-8");
            SimpleXmlConverterFactory factory = SimpleXmlConverterFactory.create();

            Log.e("tset", "library" + param.get("LM_SITE_URL"));
            Retrofit.Builder builder = new Retrofit.Builder();
            // Each library's own server comes from LM_SITE_URL; Retrofit's builder throws on a
            // null or malformed base URL, which lands in the catch below.
            builder.baseUrl(param.get("LM_SITE_URL"));
            builder.client(new OkHttpClient());
            builder.addConverterFactory(factory);
            retrofit = builder.build();


            apiService = retrofit.create(ApiService.class);
            // fetchLogin gets the full request URL and enqueue returns at once; the reply arrives
            // in LoginCallback, which closes the progress dialog.
            Call<LoginForm> call = apiService.fetchLogin(requestUrl);
            call.enqueue(new LoginCallback(this, userName, authCode, param));
        } catch (Exception e) {
            // Failures while building the request, such as an encoding or base URL error, close
            // the dialog, write the stack to the app log and show the failure toast.
            e.printStackTrace();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            AppPreferences.writeLogWithStack(getContext(), "fun login", e.getStackTrace());
            Toast.makeText(getContext(), R.string.noti_login_failed, Toast.LENGTH_LONG).show();
        }
    }

}
