package com.allalio.hlsdk.resource.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.allalio.hlsdk.resource.utils.CustomResourceMgmt;

/**
 * Activity whose screen is a layout named in onCreate(Bundle, String). Subclasses find their views
 * in initView and style them in setViewStyle.
 */
public class BaseActivity extends Activity {

	protected CustomResourceMgmt crMgmt;
	/** Root of the layout set as content view. */
	protected View contentRootView;

	/**
	 * Inflates the layout of that name as the content view, then calls initView and setViewStyle.
	 */
	protected void onCreate(Bundle savedInstanceState, String layoutName) {
		super.onCreate(savedInstanceState);
		crMgmt = CustomResourceMgmt.getInstance(this);
		contentRootView = crMgmt.getLayout(layoutName);
		setContentView(contentRootView);
		initView(contentRootView);
		setViewStyle();
	}

	/**
	 * Finds the views of the content layout. Does nothing here.
	 */
	public void initView(View rootView) {
	}

	/**
	 * Sets drawables and colours on the views found in initView. Does nothing here.
	 */
	public void setViewStyle() {
	}

	protected void setImageViewSrc(ImageView imageView, String drawableName) {
		imageView.setImageDrawable(crMgmt.getDrawable(drawableName, false));
	}
}
