/*
 * Lays out a fixed-size thumbnail cell in code: a white, padded image area, a centred page label
 * of the same size stacked over it, and a bookmark icon that starts hidden in the top-left
 * quarter. PageThumbAdapter finds these children by the static ids below rather than by resource
 * ids.
 */
package com.welvidex.ebooklib.epublib.ezpdf.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dasansogo.hautolib.R;

import udk.android.util.LayoutUtil;

/**
 * 목차보기의 부모 View
 * 아답터의 View로 쓰임
 */
@SuppressLint("NewApi")
public class PageThumbView extends RelativeLayout {

	/**
	 * Three consecutive hard-coded ids shared with PageThumbAdapter; no other view looked up in
	 * the same hierarchy may use them.
	 */
	public static final int imageId = 808080, textId = imageId + 1 , bookmarkId = textId+1; // View ID

	public PageThumbView(Context context) {
		super(context);

		// Sizes are converted from dp so the cell keeps the same physical size on every screen
		// density; the int cast drops any fraction.
		int dp_2 = (int)LayoutUtil.convertDpToPixel(context, 2.0F);
		int dp_80 = (int)LayoutUtil.convertDpToPixel(context, 80.0F);
		int dp_100 = (int)LayoutUtil.convertDpToPixel(context, 100.0F);

		LayoutParams layoutParams;

		ImageView imageView = new ImageView(context);
		imageView.setId(PageThumbView.imageId);
		imageView.setBackgroundColor(Color.WHITE);
		imageView.setPadding(dp_2, dp_2, dp_2, dp_2);
		layoutParams = new LayoutParams(dp_80, dp_100);
		addView(imageView, layoutParams);

		TextView textView = new TextView(context);
		textView.setId(PageThumbView.textId);
		textView.setGravity(Gravity.CENTER);
		// No position rules are added, so the label sits at the parent's top left and exactly
		// covers the image.
		layoutParams = new LayoutParams(dp_80, dp_100);
		addView(textView, layoutParams);

		ImageView bookmarkImageView = new ImageView(context);
		bookmarkImageView.setId(PageThumbView.bookmarkId);
		bookmarkImageView.setImageResource(R.drawable.thum_icon_bookmark);
		bookmarkImageView.setScaleType(ScaleType.FIT_START);
		bookmarkImageView.setPadding(dp_2, 0, 0, 0);
		// Hidden until PageThumbAdapter finds a bookmark on the cell's page.
		bookmarkImageView.setVisibility(View.GONE);
		// Half of each dimension, for example 40 by 50 dp, so the icon fills the top-left quarter
		// of the cell.
		layoutParams = new RelativeLayout.LayoutParams((int)(dp_80*0.5f), (int)(dp_100*0.5f));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(bookmarkImageView, layoutParams);
	}

}
