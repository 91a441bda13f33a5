package com.welvidex.ebooklib.abooka.fileimport;

import android.util.Log;

import com.welvidex.ebooklib.retrofit.XmlForm.LoginForm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for device registration. Success only logs, and the response body is not
 * inspected. Failure logs the error and returns without throwing.
 */
class MemberDeviceRegCallbackB implements Callback<LoginForm>
{
    final FileImportTask task;
    MemberDeviceRegCallbackB(FileImportTask aTask)
    {
        task = aTask;
    }
    @Override
    public void onResponse(Call<LoginForm> aCall, Response<LoginForm> aResponse)
    {
        Log.e("MemberDeviceReg", "Succ");
    }

    @Override
    public void onFailure(Call<LoginForm> aCall, Throwable t)
    {
        Log.e("MemberDeviceReg", "Faile");
        Log.e("MemberDeviceReg", "기기등록에 실패하였습니다.", t);
    }
}
