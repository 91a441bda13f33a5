/*
 * Startup screen that gates entry into MainActivity. onCreate exits on a device judged rooted,
 * enables Crashlytics and keeps any launch extras as an FCMForm. The flow then runs in order: the
 * start-info dialog until it has been acknowledged, then the storage permission check and request,
 * then an in-app update check through Play Core. It ends at goToMainActivity, which forwards the
 * form only when the form has a flag. Denied permissions only show a toast, and the update check
 * still runs.
 */
package com.welvidex.ebooklib.epublib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dasansogo.hautolib.R;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.retrofit.XmlForm.FCMForm;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity {
    Context context;
    /**
     * Request code for the storage request; onRequestPermissionsResult matches the same value, 11.
     */
    private final int permissionRequestCode = 11;
    /**
     * Only the first entry, read access, is checked before both are requested.
     */
    private final String[] storagePermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    FirebaseCrashlytics crashlytics;
    /**
     * Starts as an empty form, so goToMainActivity can test its flag even when the launch had no
     * extras.
     */
    private FCMForm fcmForm = new FCMForm();

    private void requestStoragePermissions() {
        ActivityCompat.requestPermissions(this, this.storagePermissions, 11);
    }

    final void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // A null flag means no push data came with the launch, so no FCM_MAP extra is sent.
        if (this.fcmForm.getFlag() != null) {
            intent.putExtra("FCM_MAP", this.fcmForm);
        }
        startActivity(intent);
        // Finishing removes the splash screen, so it does not stay behind MainActivity.
        finish();
    }

    final void checkStoragePermissions() {
        // 0 is PackageManager.PERMISSION_GRANTED; when read access is already granted, the request
        // is skipped and the update check runs directly.
        if (ContextCompat.checkSelfPermission(this.context, this.storagePermissions[0]) == 0) {
            checkForAppUpdate();
        } else {
            requestStoragePermissions();
        }
    }

    private void checkForAppUpdate() {
        try {
            AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);
            Task<AppUpdateInfo> infoHolder = appUpdateManager.getAppUpdateInfo();
            // The next step is left to these listeners; only an exception thrown while setting
            // them up goes straight to MainActivity here.
            infoHolder.addOnSuccessListener(new AppUpdateListener(this, appUpdateManager));
            infoHolder.addOnFailureListener(new SplashFailureListener(this));
        } catch (Exception e2) {
            e2.printStackTrace();
            goToMainActivity();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 12, both branches go to MainActivity; -1 is RESULT_OK.
        if (requestCode == 12) {
            if (resultCode != -1) {
                goToMainActivity();
            } else if (resultCode == -1) {
                goToMainActivity();
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Being able to start "su" is taken as a rooted device; only an Exception lets the app go on
        boolean rooted = true;
        try {
            Runtime.getRuntime().exec("su");
        } catch (Exception e2) {
            e2.printStackTrace();
            rooted = false;
        } catch (Throwable th) {
        }
        if (rooted) {
            Toast.makeText(this, getString(R.string.rooting_msg), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        this.crashlytics = FirebaseCrashlytics.getInstance();
        this.crashlytics.setCrashlyticsCollectionEnabled(true);
        this.context = this;
        try {
            if (getIntent().getExtras() != null) {
                // If building the form fails, the empty form from the field initializer stays in
                // place.
                this.fcmForm = AppPreferences.createFcmFormFromBundle(getIntent().getExtras());
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        // Until the start info is acknowledged, the permission check is not run here;
        // DialogConfirmListener handles the user's confirmation instead.
        if (AppPreferences.getAppStartInfo(this)) {
            checkStoragePermissions();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
            builder.setTitle(getString(R.string.app_start_info_title));
            builder.setMessage(getString(R.string.app_start_info_msg));
            builder.setPositiveButton("확인", new DialogConfirmListener(this));
            builder.create().show();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 11) {
            List<String> deniedPermissions = new ArrayList<>();
            int i = 0;
            while (i < permissions.length) {
                // -1 is PackageManager.PERMISSION_DENIED; for example, results {0, -1} for read
                // and write list only the write permission as denied.
                if (grantResults[i] == -1) {
                    deniedPermissions.add(permissions[i]);
                }
                i++;
            }
            if (deniedPermissions.size() > 0) {
                Toast.makeText(this.context, getString(R.string.app_start_permission_info_msg), Toast.LENGTH_LONG).show();
            }
            // The update check runs whether or not the permissions were granted.
            checkForAppUpdate();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
