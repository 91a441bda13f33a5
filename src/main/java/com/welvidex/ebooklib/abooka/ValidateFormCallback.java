/*
 * Retrofit callback for the loan validation that AbookaActivityLauncher starts. On success it may
 * store the loan period, and every outcome then opens the book through openBookByType. The context
 * must be an Activity, because each path casts it.
 */
package com.welvidex.ebooklib.abooka;

import android.app.Activity;
import android.content.Context;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentMasterDao;
import com.welvidex.ebooklib.abooka.db.ContentRecord;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.epublib.util.SerializableUtil;
import com.welvidex.ebooklib.retrofit.XmlForm.ValidateForm;
import com.welvidex.ebooklib.util.IprUrlParam;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class ValidateFormCallback implements Callback<ValidateForm> {
  final Context context;
  final InnDatabaseHelper dataSource;
  final ContentRecord book;

  ValidateFormCallback(Context context, InnDatabaseHelper dataSource, ContentRecord book) {
    this.context = context;
    this.dataSource = dataSource;
    this.book = book;
  }

  @Override
  public void onResponse(Call<ValidateForm> call, Response<ValidateForm> response) {
    try {
      if (response.body() != null) {
        ValidateForm resData = response.body();
        // Stored data is updated only for error code "0", and only when the dasan resource is not
        // "true". The start and end dates go to the content master row.
        if (resData.getErrorCode().equals("0")) {
          boolean isDasan = Boolean.parseBoolean(context.getString(R.string.dasan));
          if (isDasan == false) {
            String startDate = resData.getStartDate();
            String endDate = resData.getEndDate();
            ContentMasterDao.updateStartAndEndDate(dataSource, book.contentId, startDate, endDate);
            // KM licenses also carry the end date. The "-", ":" and space characters are stripped,
            // so "YYYY-MM-DD hh:mm:ss" becomes "YYYYMMDDhhmmss", and a null date becomes an empty
            // string. The license is deserialized, updated and stored back by orderSeq.
            if (book.drmType.equalsIgnoreCase("KM")) {
              if (endDate != null) {
                endDate = endDate.replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "");
              } else {
                endDate = "";
              }
              IprUrlParam param = (IprUrlParam) SerializableUtil.deserialize(book.drmLicense);
              param.end_date = endDate;
              ContentMasterDao.updateDrmLicenseByOrderSeq(dataSource, book.orderSeq, SerializableUtil.serialize(param));
            }
          }
        }
        // The record is read again by orderSeq so the open uses the updated dates and license, not
        // the stale book passed in.
        AbookaActivityLauncher.openBookByType((Activity)context, ContentDao.findByOrderSeq(dataSource, book.orderSeq));
      } else {
        // A null body, as on an error response, opens the record exactly as it was passed in.
        AbookaActivityLauncher.openBookByType((Activity)context, book);
      }
    } catch (Exception e) {
      e.printStackTrace();
      AbookaActivityLauncher.openBookByType((Activity)context, book);
    }
  }

  @Override
  public void onFailure(Call<ValidateForm> call, Throwable t) {
    // A network failure does not block reading; the book opens with its stored record.
    AbookaActivityLauncher.openBookByType((Activity)context, book);
  }
}
