package com.welvidex.ebooklib.epublib.fragment;

import android.view.KeyEvent;
import android.view.View;

/**
 * 안드로이드 기본 백키에 웹뷰 백키 기능을 넣자
 * 웹 히스토리가 없는 경우 닫기 한다.
 */
class BackKeyListener implements View.OnKeyListener {


	// 정의된 클래스
	final FeedbackFragment owner;


	BackKeyListener(FeedbackFragment fragment) {

		owner = fragment;
	}


	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {


		// 백키 눌렀을때 웹뷰 BACK 으로 처리한다.
		if((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP) {


			// 웹 히스토리가 없을경우 종료
			if(!owner.webView.canGoBack()) {

				owner.callbacks.close();
			} else {

				owner.webView.goBack();
			}


			// 백키 처리 했음을 알려줌
			return true;
		}


		return false;
	}
}
