/*
 * Closes the guide activity when its close button is tapped, without setting a result.
 */
package com.welvidex.ebooklib.epublib.ui;

import android.view.View;

class GuideCloseClickListener implements View.OnClickListener {
final GuidePopActivity activity;
GuideCloseClickListener(GuidePopActivity activity) {this.activity = activity;}

@Override
public void onClick(View v) {
	activity.finish();
}
}
