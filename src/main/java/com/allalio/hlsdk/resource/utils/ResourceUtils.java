package com.allalio.hlsdk.resource.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

/**
 * Puts drawables from CustomResourceMgmt onto views.
 */
public class ResourceUtils {

	/**
	 * A null drawable clears the background.
	 */
	public static void setBackground(View view, Drawable drawable) {
		view.setBackground(drawable);
	}

	/**
	 * Uses the drawable (usually a checked/unchecked state list) as the box the CheckBox draws.
	 */
	public static void setCheckBoxBackground(CheckBox checkBox, Drawable drawable) {
		checkBox.setButtonDrawable(drawable);
	}

	public static void setImageViewSrc(ImageView imageView, Drawable drawable) {
		imageView.setImageDrawable(drawable);
	}
}
