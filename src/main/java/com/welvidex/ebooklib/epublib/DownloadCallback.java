/*
 * Handles the reply to a book file download for DownloadingActivity. It streams the body to
 * filePath, then makes a 120 by 170 JPEG thumbnail at quality 70 from the image at
 * StoragePaths.getAkaFile for the activity's storeId and writes it to the temporary thumbnail
 * path. Only after both steps succeed is the download recorded through storeDownloadRecord. A
 * failure in either step closes the activity with no record, while a failed request still records
 * the download.
 */
package com.welvidex.ebooklib.epublib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.welvidex.ebooklib.abooka.fileimport.StoragePaths;
import com.welvidex.ebooklib.common.download.BitmapUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DownloadCallback implements Callback<ResponseBody> {
	final DownloadingActivity activity;
	final String filePath;
	final Context context;
	final DownloadInfo bookInfo;
	
	DownloadCallback(DownloadingActivity activity, String filePath, Context context, DownloadInfo bookInfo) {
		this.activity = activity;
		this.filePath = filePath;
		this.context = context;
		this.bookInfo = bookInfo;
	}
	
	@Override
	public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
		// Copies in 2048-byte chunks until read returns -1; for example, a 5000-byte body is
		// written as 2048, 2048 and 904 bytes.
		byte[] buffer = new byte[2048];
		File file = new File(filePath);
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			// A reply without a body throws here and takes the same catch path as an I/O error.
			inputStream = response.body().byteStream();
			fileOutputStream = new FileOutputStream(file);
			int len;
			while ((len = inputStream.read(buffer)) != -1) 
				fileOutputStream.write(buffer, 0, len);
			fileOutputStream.flush();
			inputStream.close();
			fileOutputStream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			closeQuietly(inputStream);
			closeQuietly(fileOutputStream);
			
			activity.exitActivity();
			return;
		}
		
		int width = 120;
		int height = 170;
		Bitmap thumbnailBitmap = null;
		Bitmap bitmap = null;
		FileOutputStream fileOutputStream2 = null;
		try {
			bitmap = BitmapFactory.decodeFile(StoragePaths.getAkaFile(context, activity.storeId));
			thumbnailBitmap = BitmapUtil.scaleBitmap(bitmap, width, height);
			File thumbnailImageFile = new File(StoragePaths.getThumbTmpFileById(context, activity.storeId));
			thumbnailImageFile.createNewFile();
			fileOutputStream2 = new FileOutputStream(thumbnailImageFile);
			thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream2);
			fileOutputStream2.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (fileOutputStream2 != null) {
				try {
					fileOutputStream2.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			
			activity.exitActivity();
			return;
		} finally {
			if (bitmap != null && !bitmap.isRecycled())
				bitmap.recycle();
			if (thumbnailBitmap != null && !thumbnailBitmap.isRecycled())
				thumbnailBitmap.recycle();
		}
		activity.storeDownloadRecord(bookInfo, context);
	}

	@Override
	public void onFailure(Call<ResponseBody> call, Throwable throwable) {
		Log.e("failure", String.valueOf(throwable.getMessage()));
		
		activity.storeDownloadRecord(bookInfo, context);
	}

	/**
	 * Accepts null and only prints an IOException, so cleanup on the error path cannot throw.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable == null)
			return;
		try {
			closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
