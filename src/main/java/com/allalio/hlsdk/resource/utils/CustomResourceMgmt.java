package com.allalio.hlsdk.resource.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Looks up the SDK's layouts, drawables and strings by name in the host app's package, so the
 * code needs no R class. Layouts are inflated with the context last given to getInstance.
 */
public class CustomResourceMgmt {

	private static CustomResourceMgmt instance;

	private Context mContext;

	private CustomResourceMgmt() {
	}

	/**
	 * Returns the shared instance and makes context the one used from now on. A null context keeps
	 * the last one (MainPaymentActivity asks with its instance field before it is set).
	 */
	public static synchronized CustomResourceMgmt getInstance(Context context) {
		if (instance == null) {
			instance = new CustomResourceMgmt();
		}
		if (context != null) {
			instance.mContext = context;
		}
		return instance;
	}

	private int getId(String name, String type) {
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}

	/**
	 * Inflates the layout of that name, with no parent.
	 */
	public View getLayout(String layoutName) {
		return LayoutInflater.from(mContext).inflate(getId(layoutName, "layout"), null);
	}

	/**
	 * Inflates the layout of that name with the given context, with no parent.
	 */
	public View getYeepayLayout(Context context, String layoutName) {
		int id = context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
		return LayoutInflater.from(context).inflate(id, null);
	}

	/**
	 * @param isNinePatch whether the art is a nine-patch; a named drawable is found the same way
	 *            either way, so it is not used.
	 */
	public Drawable getDrawable(String drawableName, boolean isNinePatch) {
		return mContext.getResources().getDrawable(getId(drawableName, "drawable"));
	}

	/**
	 * A drawable that shows pressedName while pressed and normalName otherwise.
	 */
	public StateListDrawable getStatusDrawable(String normalName, String pressedName, boolean isNinePatch) {
		return getStateDrawable(android.R.attr.state_pressed, pressedName, normalName, isNinePatch);
	}

	/**
	 * A drawable that shows checkedName while checked and uncheckedName otherwise.
	 */
	public StateListDrawable getCheckStatusDrawable(String uncheckedName, String checkedName, boolean isNinePatch) {
		return getStateDrawable(android.R.attr.state_checked, checkedName, uncheckedName, isNinePatch);
	}

	private StateListDrawable getStateDrawable(int state, String inStateName, String otherName, boolean isNinePatch) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { state }, getDrawable(inStateName, isNinePatch));
		drawable.addState(new int[] {}, getDrawable(otherName, isNinePatch));
		return drawable;
	}

	/**
	 * Text colours: pressedColor ("#rrggbb") while pressed, normalColor otherwise.
	 */
	public ColorStateList createSelector(String pressedColor, String normalColor) {
		int[][] states = new int[][] { { android.R.attr.state_pressed }, {} };
		int[] colors = new int[] { Color.parseColor(pressedColor), Color.parseColor(normalColor) };
		return new ColorStateList(states, colors);
	}

	public String getStringRes(String stringName) {
		return mContext.getString(getId(stringName, "string"));
	}
}
