/*
 * Click handler for a row's collapse button that keeps its state in the button's tag. "false"
 * means expanded, so a click hides the section, shows the drop arrow and sets the tag to "true".
 * Any other tag shows the section, clears the arrow background and sets the tag back to "false".
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.dasansogo.hautolib.R;

/**
 * 롤아웃 영역 움직임에 대한 리스너 클래스
 * 롤아웃과 롤오버를 수행한다.
 */
class ToggleRolloutListener implements View.OnClickListener {


	// 정의된 클래스
	final RentalListRenderer owner;
	/**
	 * The row section that this button shows or hides.
	 */
	final LinearLayout rolloutLayout;
	final ImageView arrowImage;

	ToggleRolloutListener(RentalListRenderer owner, LinearLayout rolloutLayout, ImageView arrowImage) {

		this.owner = owner;
		this.rolloutLayout = rolloutLayout;
		this.arrowImage = arrowImage;
	}


	@Override
	public void onClick(View v) {


		// 태그를 이용하여 롤오버, 롤아웃 구분
		if(v.getTag().toString().equals("false")) {


			// The tag is flipped after the visual change, so the next click takes the other
			// branch.
			rolloutLayout.setVisibility(View.GONE);
			arrowImage.setBackgroundResource(R.drawable.icon_droparr);
			// Reaches the fragment through the renderer (owner.owner) for a context to resolve the
			// colour.
			arrowImage.setColorFilter(ContextCompat.getColor(owner.owner.getContext(), R.color.tabbar_rollout_color), PorterDuff.Mode.SRC_ATOP);
			v.setTag("true");
		} else {


			rolloutLayout.setVisibility(View.VISIBLE);
			arrowImage.setBackgroundResource(0);
			arrowImage.setColorFilter(ContextCompat.getColor(owner.owner.getContext(), R.color.tabbar_rollover_img_color), PorterDuff.Mode.SRC_ATOP);
			v.setTag("false");
		}
	}
}
