/*
 * Displays the guide layout with a checkbox and a close button. Each toggle of the checkbox writes
 * the show-guide preference through GuideCheckedChangeListener, and GuideCloseClickListener
 * finishes the activity.
 */
package com.welvidex.ebooklib.epublib.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.dasansogo.hautolib.R;

public class GuidePopActivity extends AppCompatActivity {

	private CheckBox checkBox;
	private ImageButton closeButton;
	@SuppressLint("WrongViewCast") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_pop);
		
		checkBox = (CheckBox)findViewById(R.id.guide_pop_checkbox);
		checkBox.setOnCheckedChangeListener(new GuideCheckedChangeListener(this));
		closeButton = (ImageButton)findViewById(R.id.guide_pop_closebtn);
		closeButton.setOnClickListener(new GuideCloseClickListener(this));
	}
}
