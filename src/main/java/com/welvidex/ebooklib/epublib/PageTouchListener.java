/*
 * Turns taps near the left or right edge of the PDF viewer into previous-page or next-page calls
 * to the web view's JavaScript. This happens only once the PDF is open and its content cannot
 * scroll.
 */
package com.welvidex.ebooklib.epublib;

import android.view.MotionEvent;
import android.view.View;

class PageTouchListener implements View.OnTouchListener {
	final PdfViewer activity;

	PageTouchListener(PdfViewer activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (!activity.pdfOpened) {
			return false;
		}
		// 스크롤이 가능하면 페이지 넘김 비활성화
		if (activity.isContentScrollable()) {
			return false;
		}

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Integer division: a 1085-pixel view gives a 108-pixel left zone and a right edge
				// at 108 × 9 = 972, so any tap past x = 972 turns forward.
				int margin = v.getWidth() / 10;
				int width = v.getWidth() / 10 * 9;
				float x = ev.getX();

				if (margin > x) {
					// 이전 페이지
					activity.webView.loadUrl("javascript:prevPage()");
					return true;
				} else if (width < x) {
					// 다음 페이지
					activity.webView.loadUrl("javascript:nextPage()");
					return true;
				}
				break;
		}
		// Returning false leaves middle taps and all other events to the view itself.
		return false;
	}
}
