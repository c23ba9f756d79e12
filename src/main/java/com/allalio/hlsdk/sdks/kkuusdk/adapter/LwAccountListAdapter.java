/*
 * Shows a list of KkuuAccountInfo entries as rows that each display an account name. getView
 * inflates a row by layout name through CustomResourceMgmt, finds the text view and container by
 * tag, and keeps them in a ViewHolder set as the row's tag. When the list hands back a recycled
 * row, that holder is reused. The pressed-state background is reapplied on every bind.
 */
package com.allalio.hlsdk.sdks.kkuusdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allalio.hlsdk.resource.utils.CustomResourceMgmt;
import com.allalio.hlsdk.resource.utils.ResourceUtils;
import com.allalio.hlsdk.sdks.kkuusdk.entity.KkuuAccountInfo;

import java.util.ArrayList;

public class LwAccountListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference: getCount and getItem read straight from this list, so it must not be
	 * null.
	 */
	private ArrayList<KkuuAccountInfo> mResourceData;
	private CustomResourceMgmt crMgmt;

	public LwAccountListAdapter(Context context, ArrayList<KkuuAccountInfo> mResourceData){
		this.mContext = context;
		this.mResourceData = mResourceData;
		this.crMgmt = CustomResourceMgmt.getInstance(this.mContext);
	}
	
	@Override
	public int getCount() {
		return this.mResourceData.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mResourceData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		View lwPopListItemLayout = null;
		// A null convertView means a new row is inflated and tagged; otherwise the holder is taken
		// from the recycled row's tag.
		if(convertView == null){
			holder = new ViewHolder();
			lwPopListItemLayout = CustomResourceMgmt.getInstance(mContext).getLayout("lw_popwin_list_item");
			holder.accountTv = (TextView) lwPopListItemLayout.findViewWithTag("popwin_account_tv");
			holder.contentLayout = (RelativeLayout) lwPopListItemLayout.findViewWithTag("lw_popwin_list_item_layout");
			lwPopListItemLayout.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
			lwPopListItemLayout = convertView;
		}
		
		ResourceUtils.setBackground(holder.contentLayout, this.crMgmt.getStatusDrawable("list_item_bg_pressed", "jy_abc_list_pressed_holo_light", true));
		
		// item数据
		KkuuAccountInfo data = this.mResourceData.get(position);
		// Only getAccount() is read from each entry.
		holder.accountTv.setText(data.getAccount());
		return lwPopListItemLayout;
	}
	
	private static class ViewHolder {
		TextView accountTv;
		RelativeLayout contentLayout;
	}
}
