/*
 * Turns a list of gift maps into list rows that show each gift's name and its end date. getView
 * inflates the row layout by name through CustomResourceMgmt, finds its child views by tag and
 * caches them in a ViewHolder stored as the row's tag. On every bind it reapplies the arrow icon
 * and the pressed-state background, then fills the two texts from the map at that position. The
 * caller's list is held by reference, not copied.
 */
package com.allalio.hlsdk.sdks.kkuusdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allalio.hlsdk.resource.utils.CustomResourceMgmt;
import com.allalio.hlsdk.resource.utils.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class JyGiftListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Each row map must hold gift_name as a String and gift_etime and gift_stime as Integer
	 * seconds; a missing time key throws NullPointerException when it is unboxed in getView.
	 */
	private ArrayList<HashMap<String, Object>> mResourceData;
	private CustomResourceMgmt crMgmt;

	public JyGiftListAdapter(Context context, ArrayList<HashMap<String, Object>> mResourceData){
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
		// The id is just the position, so an item's id changes whenever entries before it are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		View lwGiftListItemLayout = null;
		// A null convertView means there is no recycled row, so one is inflated and its holder is
		// attached as the root's tag; otherwise that tag is read back and the recycled view is
		// returned.
		if(convertView == null){
			holder = new ViewHolder();
			lwGiftListItemLayout = CustomResourceMgmt.getInstance(mContext).getLayout("lw_gift_list_item");
			holder.giftNameTv = (TextView) lwGiftListItemLayout.findViewWithTag("gift_name");
			holder.endTimeTv = (TextView) lwGiftListItemLayout.findViewWithTag("end_time");
			holder.rightImageView = (ImageView) lwGiftListItemLayout.findViewWithTag("show_account_ig");
			holder.contentLayout = (LinearLayout) lwGiftListItemLayout.findViewWithTag("lw_gift_list_item_layout");
			lwGiftListItemLayout.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
			lwGiftListItemLayout = convertView;
		}

		// 设置右侧箭头图标
		ResourceUtils.setImageViewSrc(holder.rightImageView	, this.crMgmt.getDrawable("lw_ar_right", false));
		// Icon and background are set on every bind, so recycled rows get them too.
		ResourceUtils.setBackground(holder.contentLayout, this.crMgmt.getStatusDrawable("list_item_bg_pressed", "jy_abc_list_pressed_holo_light", true));
		
		// item数据
		HashMap<String, Object> data = this.mResourceData.get(position);
		holder.giftNameTv.setText((String)data.get("gift_name"));
		int sTime = (Integer)data.get("gift_stime");
		int eTime = (Integer)data.get("gift_etime");
		String endTime="有效時間：";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// eTime is in seconds, and multiplying by the long 1000L keeps the math in long:
		// 2,000,000,000 s becomes 2,000,000,000,000 ms, far past int's 2,147,483,647. The date is
		// formatted in the device's default time zone.
		endTime += sdf.format(eTime*1000L);
		// An end time of zero replaces the formatted date with the permanent-validity text. The
		// format call above still runs first.
		if (eTime == 0) {
			endTime = "有效時間：永久有效";
		}
		holder.endTimeTv.setText(endTime);
		
		return lwGiftListItemLayout;
	}

	private static class ViewHolder {
		TextView giftNameTv;
		TextView endTimeTv;
		ImageView rightImageView;
		LinearLayout contentLayout;
	}
}
