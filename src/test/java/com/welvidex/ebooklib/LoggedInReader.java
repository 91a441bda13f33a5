package com.welvidex.ebooklib;

import android.content.Context;

import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.retrofit.XmlForm.Info;

import ipr.api.ApiService;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/** Library 11 of the local server's seller SP01, and reader1 (member 1001) logged in to it. */
public final class LoggedInReader {

    private LoggedInReader() {
    }

    /** Library 11 as the seller's list on the (proxied) central host answers it. */
    public static Info library11() throws Exception {
        ApiService central = new Retrofit.Builder().baseUrl("http://book-api.example/")
                .addConverterFactory(SimpleXmlConverterFactory.create()).build().create(ApiService.class);
        return central.fetchLibraryList(central.listSellerLibrariesBySp("SP01", "Y").execute().body().getURL())
                .execute().body().getInfoList().get(0);
    }

    /** Registers library 11 and logs reader1 in to it, as a completed log-in leaves them. */
    public static Info logIn(Context context) throws Exception {
        Info library = library11();
        AppPreferences.registerLibrary(DbManager.getHelper(context), library, "1001");
        LibraryMasterDao.updateLogin(DbManager.getHelper(context), library.getId(), "Y", "1001", "reader1");
        AppPreferences.setId(context, library.getId());
        AppPreferences.setLoginYn(context, "Y");
        return library;
    }
}
