/*
 * initView wires the list to the adapter over giftListData and only then sends callGiftUrlRequest
 * with this fragment as the listener, so the answer always finds an adapter to notify.
 * onKKUUSDKRequestCallback refills that same list and keeps gift_url in giftUrl. onItemClick later
 * opens that url in LiMaoWebActivity.
 */
package com.allalio.hlsdk.sdks.kkuusdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.allalio.hlsdk.sdks.kkuusdk.adapter.JyGiftListAdapter;
import com.allalio.hlsdk.sdks.kkuusdk.net.KKUUApiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gift screen: asks giftUrl.do for the game's gifts, lists the rows of its "gift_list" array
 * through JyGiftListAdapter, and opens the answer's gift_url page when a row is tapped.
 */
public class JyGiftFragment extends JyBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView backImageView;
	/**
	 * Shared with the adapter: the callback clears and refills this list in place rather than
	 * replacing it, so the adapter keeps seeing the current rows.
	 */
	private ArrayList<HashMap<String, Object>> giftListData = new ArrayList<HashMap<String, Object>>();
	private JyGiftListAdapter giftListAdapter;
	/**
	 * Null until a successful answer arrives; a tap before then passes a null url.
	 */
	private String giftUrl;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "jy_kkuu_fragment_gift_layout");
		((JooYuuSDKAcitivity) getActivity()).setCurrentFragmentType(15);
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		backImageView = (ImageView) view.findViewWithTag("gift_fragment_back_im");
		ListView giftListView = (ListView) view.findViewWithTag("gift_fragment_lv");

		setImageViewSrc(backImageView, "jy_title_back");
		backImageView.setOnClickListener(this);

		giftListAdapter = new JyGiftListAdapter(getActivity(), giftListData);
		giftListView.setAdapter(giftListAdapter);
		giftListView.setOnItemClickListener(this);

		KKUUApiManager.getInstance().callGiftUrlRequest(getActivity(), this);
	}

	@Override
	public void onClick(View v) {
		if (v == backImageView) {
			getActivity().finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position is not used; every row opens the same gift_url page from the answer.
		Intent intent = new Intent(getActivity(), LiMaoWebActivity.class);
		intent.putExtra("title", "領取禮包");
		intent.putExtra("url", giftUrl);
		getActivity().startActivity(intent);
	}

	/**
	 * Each gift_list entry becomes a row with gift_name and its start and end times in seconds
	 * (an end time of 0 means the gift never expires).
	 */
	@Override
	public void onKKUUSDKRequestCallback(final Map<String, Object> mapForJson) {
		super.onKKUUSDKRequestCallback(mapForJson);
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int code = (Integer) mapForJson.get("code");
				// Any non-zero code leaves the list and the url as they were.
				if (code != 0) {
					return;
				}
				giftUrl = (String) mapForJson.get("gift_url");
				giftListData.clear();
				Object list = mapForJson.get("gift_list");
				// When gift_list is missing or is not an array, the list stays empty, and the
				// adapter is still notified so old rows disappear.
				if (list instanceof JSONArray) {
					JSONArray gifts = (JSONArray) list;
					for (int i = 0; i < gifts.length(); i++) {
						JSONObject gift = gifts.optJSONObject(i);
						HashMap<String, Object> row = new HashMap<String, Object>();
						// optString and optInt give "" and 0 for absent fields, so a gift with no
						// gift_etime gets 0, the same value as one that never expires.
						row.put("gift_name", gift.optString("gift_name"));
						row.put("gift_stime", gift.optInt("gift_stime"));
						row.put("gift_etime", gift.optInt("gift_etime"));
						giftListData.add(row);
					}
				}
				giftListAdapter.notifyDataSetChanged();
			}
		});
	}
}
