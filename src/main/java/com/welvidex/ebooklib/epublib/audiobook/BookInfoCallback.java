/*
 * Handles the asynchronous book-info response. A non-null body copies the image URL and title into
 * the activity, starts loading the current audio entry, and registers the activity as a player
 * listener. It then starts the playback service with cover and title extras. A failed request is
 * only logged.
 */
package com.welvidex.ebooklib.epublib.audiobook;

import android.util.Log;

import com.welvidex.ebooklib.retrofit.XmlForm.BookXmlInfoForm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class BookInfoCallback implements Callback<BookXmlInfoForm> {

    final AudioPlayerActivity activity;

    BookInfoCallback(AudioPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<BookXmlInfoForm> call, Response<BookXmlInfoForm> response) {
        BookXmlInfoForm form =  response.body();

        // A null body, as Retrofit returns for an unsuccessful HTTP status, skips all setup, so
        // the service is never started.
        if(form != null)
        {

            activity.contentCode = form.getImgUrl();
            activity.contentName = form.getBookTitle();

            (new AudioPlayerActivity.LoadEntryTask(activity.database.audioEntryDao())).execute(AudioPlayerActivity.currentEntry);

            AudioPlayerActivity.player.addListener(activity);

            activity.serviceIntent.putExtra("coverurl", activity.contentCode);
            activity.serviceIntent.putExtra("booktitle", activity.contentName);

            activity.startService(activity.serviceIntent);
        }
    }

    @Override
    public void onFailure(Call<BookXmlInfoForm> call, Throwable t) {
        Log.e("img", String.valueOf(t.getMessage()));
    }
}
