/*
 * Retry button for a dialog. With no network it shows a long toast. Otherwise it cancels any
 * ReturnTask the owner still holds, then starts a new one with the stored URL parameters.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;
import android.widget.Toast;

import com.welvidex.ebooklib.common.download.NetworkStatusUtil;

import java.util.HashMap;

/**
 * 네트워크 연결을 확인한 뒤 태스크를 실행하는 리스너 클래스
 *
 */
class NetworkRetryListener implements DialogInterface.OnClickListener {


	// 정의된 클래스
	final RentalBookFragment owner;
	final HashMap urlParams;

	NetworkRetryListener(RentalBookFragment fragment, HashMap hashMap) {

		owner = fragment;
		urlParams = hashMap;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {


		// A network type of 0 is taken to mean no connection.
		if (NetworkStatusUtil.getNetworkType(owner.getContext()) == 0) {


			Toast.makeText(owner.getContext(), "\ud604\uc7ac \ub124\ud2b8\uc6cc\ud06c\uc5d0 \uc5f0\uacb0\ub418\uc5b4 \uc788\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_LONG).show();
		} else {


			// 1. returnTask 에 값이 있으면 초기화한다.
			if (owner.returnTask != null) {

				// Cancelling and clearing the old task first means the fragment tracks only one
				// return task at a time.
				owner.returnTask.cancelTask();
				owner.returnTask = null;
			}


			// 반납 태스크 생성
			owner.returnTask = owner.new ReturnTask(owner.getActivity(), urlParams);
			owner.returnTask.execute();
		}
	}
}
