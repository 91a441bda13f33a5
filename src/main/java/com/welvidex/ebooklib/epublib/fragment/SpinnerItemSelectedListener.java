/*
 * Forwards each spinner selection, as its zero-based position, to the owning dialog's listener
 * through onSpeedSelected; losing the selection does nothing, so the last speed stays.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.view.View;
import android.widget.AdapterView;

class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final TtsSettingDialog owner;

	SpinnerItemSelectedListener(TtsSettingDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View targetView, int position, long acId) {
		owner.listener.onSpeedSelected(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}
}
