/*
 * Handles the server's reply to a book loan request made by AbookaImportEbook_Activity. A null
 * body, a failed call or an error code other than "0" shows a failure toast and finishes the
 * activity. On success the returned app scheme picks the route. A web-scheme prefix opens the
 * decoded URL in AudioViewerActivity. A download prefix either reopens a copy already stored under
 * the order number or asks whether to download it. The dialog listeners keep a reference back to
 * this callback to reach the activity.
 */
package com.welvidex.ebooklib.abooka;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentRecord;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.epublib.AudioViewerActivity;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.retrofit.XmlForm.BookLoanRegForm;

import java.net.URLDecoder;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class BookLoanCallback implements Callback<BookLoanRegForm> {
    /**
     * Activity that receives the toasts, dialogs and navigation; the dialog listeners reach it
     * through this field too.
     */
    final AbookaImportEbook_Activity activity;
    /**
     * Request parameters; only the member number under "LM_MEM_SEQ" is read, cast to String.
     */
    final HashMap params;

    BookLoanCallback(AbookaImportEbook_Activity activity, HashMap params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void onResponse(Call<BookLoanRegForm> call, Response<BookLoanRegForm> response) {
        Log.e("test", "onResponse");
        BookLoanRegForm bookLoanRegForm = response.body();
        if (bookLoanRegForm == null) {
            Toast.makeText(activity.getApplicationContext(), "대출에 실패하였습니다.", Toast.LENGTH_LONG).show();
            activity.finish();
            return;
        }

        // Error code "0" means success; any other code puts the server's message in front of the
        // failure text and finishes the activity.
        if (bookLoanRegForm.getErrorCode().equals("0")) {

            String downAppScheme = bookLoanRegForm.getDownAppScheme();
            String orderSeq = bookLoanRegForm.getOrderSeq();
            String memSeq = (String) params.get("LM_MEM_SEQ");


            // When the scheme matches neither prefix, no branch runs and the activity stays open
            // with nothing shown.
            if (downAppScheme.startsWith(activity.getString(R.string.qr_open_web_schme))) {
                try {
                    // Strips the web prefix and URL-decodes the rest as UTF-8, so a remaining tail
                    // such as "a%2Fb+c" becomes "a/b c".
                    String url = downAppScheme.substring(activity.getString(R.string.qr_open_web_schme).length());
                    url = URLDecoder.decode(url, "utf-8");

                    Intent i = new Intent(activity, AudioViewerActivity.class);
                    i.putExtra("URL", url);
                    activity.startActivity(i);
                    activity.finish();

                } catch (Exception e) {
                    Toast.makeText(activity.getApplicationContext(), "웹브라우저를 열지 못했습니다", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            } else if (downAppScheme.startsWith(activity.getString(R.string.downbook))) {
                try {
                    // A stored record for this order number means the book is already local, so it
                    // is offered for opening instead of being downloaded again.
                    if (ContentDao.existsByOrderSeq(DbManager.getHelper(activity.getApplicationContext()), orderSeq)) {
                        ContentRecord book = ContentDao.findByOrderSeq(DbManager.getHelper(activity), orderSeq);

                        // With auto-open on, the book opens without asking; an open failure only
                        // shows a toast and the activity stays open.
                        if (AppPreferences.isAutoopenUse(activity.getApplicationContext())) {
                            try {
                                AbookaActivityLauncher.openBook(activity, book);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(activity, "책을 열 수 없습니다", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            AlertDialog.Builder alt = new AlertDialog.Builder(activity);
                            alt.setTitle("알림");
                            alt.setMessage(book.title + activity.getString(R.string.dialog_msg_hascontent));
                            alt.setPositiveButton(activity.getString(R.string.yes), new ExistingBookClickListener(this, book));
                            alt.setNegativeButton(activity.getString(R.string.no), new CancelAndExitListener(this));
                            // Not cancelable, so the dialog closes only through one of its two
                            // buttons.
                            alt.setCancelable(false);
                            alt.show();
                        }
                    } else {
                        AlertDialog.Builder alt = new AlertDialog.Builder(activity);
                        alt.setTitle("알림");
                        alt.setMessage("컨텐츠를 다운로드 하시겠습니까?");
                        // The listener keeps the scheme, order number and member number, so the
                        // download URL is built only if the user agrees.
                        alt.setPositiveButton(activity.getString(R.string.yes), new DownloadConfirmListener(this, downAppScheme, orderSeq, memSeq));
                        alt.setNegativeButton(activity.getString(R.string.no), new DeclineDownloadListener(this));
                        alt.setCancelable(false);
                        alt.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(activity.getApplicationContext(), bookLoanRegForm.getErrorMsg() + "대출에 실패하였습니다.", Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }

    @Override
    public void onFailure(Call<BookLoanRegForm> call, Throwable t) {
        Log.e("test", "onFailure");
        Toast.makeText(activity.getApplicationContext(), "대출에 실패하였습니다.", Toast.LENGTH_LONG).show();
        activity.finish();
    }
}
