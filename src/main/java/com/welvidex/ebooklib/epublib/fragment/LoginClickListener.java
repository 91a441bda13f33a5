/*
 * Handles the login button, which acts as a logout button while the fragment's loggedIn flag is
 * set. It first rejects an id that fails the scheme check and any id or password with a space,
 * then chooses a request by the publish_mode resource, school, b2b or b2c, with b2c split further
 * by build flags. Each path rebuilds the fragment's shared retrofit and apiService and enqueues a
 * request whose callback carries the login on; in logout mode it only shows a confirmation dialog.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.common.download.DeviceIdentifier;
import com.welvidex.ebooklib.retrofit.XmlForm.LibraryVersionForm;
import ipr.api.ApiService;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;

import java.net.URLEncoder;
import java.util.HashMap;

class LoginClickListener implements View.OnClickListener{
    final EditText idField;
    final EditText passwordField;
    final EditText companyField;
    final LibraryLoginFragment fragment;

    LoginClickListener(LibraryLoginFragment fragment, EditText idField, EditText passwordField, EditText companyField) {
        this.fragment = fragment;
        this.idField = idField;
        this.passwordField = passwordField;
        this.companyField = companyField;
    }

    /** 로그인 OR 로그아웃 버튼 클릭 시점 */
    @Override
    public void onClick(View v) {
        try {
            // For one scheme, an id made of a lowercase "a" and then only digits is stopped with a
            // notice that the first letter must be uppercase: "a1234" shows the dialog and
            // returns, "A1234" goes on. The length check keeps substring(0, 1) from throwing on an
            // empty id, and a lone "a" is also stopped because isAllDigits of the empty rest is
            // true.
            if (fragment.getString(R.string.scheme).equalsIgnoreCase("autoeverebook") && idField.getText().length() > 0) {
                String startLetter = idField.getText().toString().substring(0, 1);
                if(startLetter.equalsIgnoreCase("a") && fragment.isAllDigits(idField.getText().toString().substring(1))) {
                    // equalsIgnoreCase above accepts both cases, so this test keeps only the
                    // lowercase form.
                    if(startLetter.toLowerCase().equals(startLetter) ) {
                        new AlertDialog.Builder(fragment.getContext())
                                .setTitle("안내")
                                .setMessage("예시회사 전자도서관 ID 첫번째 글자는 대문자입니다.\n기존 소문자로 이용중에 대출하신 도서는 다시 대출하셔야 정상열람이 가능하실 수 있습니다.")
                                .setPositiveButton("확인",new IdNoticeDismissListener(this))
                                .show();
                        return;
                    }
                }
            } else if (fragment.getString(R.string.scheme).equalsIgnoreCase("npsebook")) {
            }

            // Only the plain space character is tested; a tab or other whitespace passes.
            if (idField.getText().toString().contains(" ") || passwordField.getText().toString().contains(" ")) {
                Toast.makeText(fragment.getContext(), "ID와 PW중 공백문자가 존재합니다.", Toast.LENGTH_SHORT).show();
                return;
            }

            InnDatabaseHelper helper = DbManager.getHelper(fragment.getContext());
            /** 로그인 요청지점 */
            if (!fragment.loggedIn) {
                // School mode clears the stored library rows when selectAll returns non-null, then
                // looks the school up by name; SchoolNameCallback gets the helper along with the
                // reply.
                if (fragment.getString(R.string.publish_mode).equalsIgnoreCase("school")) {
                    if(LibraryMasterDao.selectAll(helper, null) != null) {
                        LibraryMasterDao.deleteAll(helper, null);
                    }

                    Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                    retrofitBuilder.baseUrl("http://ebook-api.example/");
                    retrofitBuilder.client(new OkHttpClient());
                    retrofitBuilder.addConverterFactory(retrofit2.converter.simplexml.SimpleXmlConverterFactory.create());
                    fragment.retrofit = retrofitBuilder.build();

                    fragment.apiService = fragment.retrofit.create(ApiService.class);
                    // The company field's text is used as the school name and given the elementary
                    // school suffix by appendElementarySchool, so "X" is sent as "X초등학교".
                    String schoolName = fragment.appendElementarySchool(companyField.getText().toString());
                    fragment.apiService.getSchoolByDept(schoolName).enqueue(new SchoolNameCallback(this, helper));
                }

                /** 기본 B2B모드 */
                else if (fragment.getString(R.string.publish_mode).equalsIgnoreCase("b2b")) {
                    // The b2b and b2c paths show the progress dialog before sending; the school
                    // path above shows none here.
                    if (fragment.progressDialog != null) {
                        fragment.progressDialog.setMessage("로그인 중입니다....");
                        fragment.progressDialog.show();
                    }

                    Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                    retrofitBuilder.baseUrl("http://ebook-api.example/");
                    retrofitBuilder.client(new OkHttpClient());
                    retrofitBuilder.addConverterFactory(retrofit2.converter.simplexml.SimpleXmlConverterFactory.create());
                    fragment.retrofit = retrofitBuilder.build();

                    fragment.apiService = fragment.retrofit.create(ApiService.class);
                    Call<LibraryVersionForm> call = fragment.apiService.getLibraryInfo(fragment.getString(R.string.library_seq), "Y");

                    // The local row for the same library_seq is read now and passed to
                    // LibraryVersionCallback with the helper, next to the server's library info
                    // asked for with flag "Y".
                    HashMap param2 = LibraryMasterDao.findLibrary(helper, null, fragment.getString(R.string.library_seq));
                    call.enqueue(new LibraryVersionCallback(this, param2, helper));
                }

                /** B2C모드 */
                else if (fragment.getString(R.string.publish_mode).equalsIgnoreCase("b2c")) {
                    if (fragment.progressDialog != null) {
                        fragment.progressDialog.setMessage("로그인 중입니다....");
                        fragment.progressDialog.show();
                    }

                    // Within b2c the icpa flag is checked before b2bc_custom; both send the same
                    // agency info request and differ only in the callback that handles the reply.
                    if (Boolean.parseBoolean(fragment.getString(R.string.icpa))) {
                        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                        retrofitBuilder.baseUrl("http://ebook-api.example/");
                        retrofitBuilder.client(new OkHttpClient());
                        retrofitBuilder.addConverterFactory(retrofit2.converter.simplexml.SimpleXmlConverterFactory.create());
                        fragment.retrofit = retrofitBuilder.build();

                        fragment.apiService = fragment.retrofit.create(ApiService.class);
                        fragment.apiService.getAgencyInfoAsp(fragment.getString(R.string.library_seq), "Y").enqueue(new AppVersionCallback(this, helper));
                    }
                    else if (Boolean.parseBoolean(fragment.getString(R.string.b2bc_custom))) {
                        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                        retrofitBuilder.baseUrl("http://ebook-api.example/");
                        retrofitBuilder.client(new OkHttpClient());
                        retrofitBuilder.addConverterFactory(retrofit2.converter.simplexml.SimpleXmlConverterFactory.create());
                        fragment.retrofit = retrofitBuilder.build();

                        fragment.apiService = fragment.retrofit.create(ApiService.class);
                        fragment.apiService.getAgencyInfoAsp(fragment.getString(R.string.library_seq), "Y").enqueue(new LibraryVersionCallback2(this, helper));
                    }
                    else {
                        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                        // The plain b2c path uses a different host and checks the member and
                        // device directly, with no library info request first.
                        retrofitBuilder.baseUrl("https://readb2bc.example");
                        retrofitBuilder.client(new OkHttpClient());
                        retrofitBuilder.addConverterFactory(retrofit2.converter.simplexml.SimpleXmlConverterFactory.create());
                        fragment.retrofit = retrofitBuilder.build();

                        fragment.apiService = fragment.retrofit.create(ApiService.class);
                        // Id and password are URL-encoded for the query; the device is named by
                        // the type "ANDROID" and the id from DeviceIdentifier.getUdid, and
                        // DomainCheckCallback handles the reply.
                        String id = URLEncoder.encode(idField.getText().toString(), "UTF-8");
                        String auth = URLEncoder.encode(passwordField.getText().toString(), "UTF-8");
                        String deviceType = "ANDROID";
                        String deviceId = DeviceIdentifier.getUdid(fragment.getContext());
                        fragment.apiService.checkMemberDeviceRegistration(id, auth, deviceType, deviceId).enqueue(new DomainCheckCallback(this, helper));
                    }
                }
            } else {
                // In logout mode the library row for library_seq is looked up now and handed to
                // LogoutConfirmListener; the dialog cannot be cancelled, so the user must pick yes
                // or no.
                HashMap param5 = LibraryMasterDao.findLibrary(helper, null, fragment.getString(R.string.library_seq));
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                builder.setMessage(R.string.confirm_logout_message)
                        .setCancelable(false)
                        .setPositiveButton(fragment.getContext().getResources().getString(R.string.yes), new LogoutConfirmListener(this, param5))
                        .setNegativeButton(fragment.getContext().getResources().getString(R.string.no), new DialogCancelListener(this));
                builder.setTitle(R.string.title_logout_dialog);
                builder.show();
            }
        } catch (Exception e) {
            // Any exception, including an encoding failure, is only printed.
            e.printStackTrace();
        }
    }
}
