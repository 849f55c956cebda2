/*
 * Pager of images whose string list comes from the launching intent under KEY_PHOTO_LIST; a tap on
 * an image closes the screen.
 */
package com.elrivia.doctorletter.ui.activity.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.ui.activity.base.BaseFragmentActivity;

import app.adapter.ImagePagerAdapter;
import app.util.ListUtils;
import app.util.Logger;

import java.util.ArrayList;

public class ImageScanActivity extends BaseFragmentActivity {

	public static final String KEY_PHOTO_LIST = "key_photo_list";
	private ViewPager viewPager;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_scan);

		viewPager = findViewById(R.id.view_pager);
		// getStringArrayListExtra returns null when the extra is missing, and that null is passed
		// on to the adapter as is.
		ArrayList<String> photos = getIntent().getStringArrayListExtra(KEY_PHOTO_LIST);
		Logger.log("photo size :" + ListUtils.size(photos));

		// The adapter runs this Runnable on a tap, which ends the screen.
		ImagePagerAdapter adapter = new ImagePagerAdapter(this, photos, new Runnable() {
			@Override
			public void run() {
				//点击监听
				finish();
			}
		});
		viewPager.setAdapter(adapter);
	}

}
