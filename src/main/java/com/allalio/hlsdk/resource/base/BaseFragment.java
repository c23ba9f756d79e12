package com.allalio.hlsdk.resource.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allalio.hlsdk.resource.utils.CustomResourceMgmt;

/**
 * Fragment whose view is a layout named in onCreate(Bundle, String). Subclasses find their views
 * in initView and style them in setViewStyle.
 */
public class BaseFragment extends Fragment {

	protected CustomResourceMgmt crMgmt;
	/** Root of the layout, returned as this fragment's view. */
	protected View contentRootView;

	/**
	 * Inflates the layout of that name, then calls initView and setViewStyle.
	 */
	public void onCreate(Bundle savedInstanceState, String layoutName) {
		super.onCreate(savedInstanceState);
		crMgmt = CustomResourceMgmt.getInstance(getActivity());
		contentRootView = crMgmt.getLayout(layoutName);
		initView(contentRootView);
		setViewStyle();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return contentRootView;
	}

	/**
	 * Finds the views of the layout. Does nothing here.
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

	protected void setTextViewDrawableLeft(TextView textView, String drawableName) {
		Drawable drawable = crMgmt.getDrawable(drawableName, false);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		textView.setCompoundDrawables(drawable, null, null, null);
	}
}
