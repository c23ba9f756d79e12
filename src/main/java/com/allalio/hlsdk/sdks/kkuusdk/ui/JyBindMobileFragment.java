/*
 * Clicks go through one throttle; then the back arrow leaves at once, while the other two clicks
 * need a logged-in account and a phone number. The send-code click hands both to the inherited
 * sendVerifyCode. The bind click adds the code and calls callSdkBindMobile with this fragment as
 * the listener. The answer comes back in onKKUUSDKRequestCallback, which closes the screen through
 * close only when the code is 0.
 */
package com.allalio.hlsdk.sdks.kkuusdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.allalio.hlsdk.sdks.kkuusdk.net.KKUUApiManager;
import com.allalio.hlsdk.sdks.kkuusdk.utils.KKUULocalSaveHelper;
import com.allalio.hlsdk.util.JyUtil;

import java.util.Map;

/**
 * Bind-mobile screen for the logged-in account: asks sendCaptcha.do for a code sent to the number,
 * then binds the number with that code. The argument iS_FINISH says whether leaving closes the
 * whole activity (opened on its own) or only removes this screen (opened over the user center).
 */
public class JyBindMobileFragment extends JyBaseFragment implements View.OnClickListener {

	private ImageView backImageView;
	private EditText phoneEditText;
	private EditText codeEditText;
	private TextView sendCodeTextView;
	private Button bindButton;

	/**
	 * Stays true when the fragment has no arguments or no iS_FINISH key, so leaving finishes the
	 * activity by default.
	 */
	private boolean isFinish = true;
	/**
	 * Time of the last accepted click in milliseconds; starting at 0 lets the first click through.
	 */
	private long failTime = 0;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "jy_kkuu_fragment_bind_mobile_layout");
		((JooYuuSDKAcitivity) getActivity()).setCurrentFragmentType(17);
		Bundle args = getArguments();
		if (args != null) {
			isFinish = args.getBoolean("iS_FINISH", true);
		}
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		backImageView = (ImageView) view.findViewWithTag("bind_mobile_fragment_back_im");
		phoneEditText = (EditText) view.findViewWithTag("bind_mobile_fragment_phone_et");
		codeEditText = (EditText) view.findViewWithTag("bind_mobile_fragment_code_et");
		sendCodeTextView = (TextView) view.findViewWithTag("bind_mobile_fragment_send_code_tv");
		bindButton = (Button) view.findViewWithTag("bind_mobile_fragment_bind_btn");

		setImageViewSrc(backImageView, "jy_title_back");

		backImageView.setOnClickListener(this);
		sendCodeTextView.setOnClickListener(this);
		bindButton.setOnClickListener(this);
	}

	private void close() {
		if (isFinish) {
			getActivity().finish();
		} else {
			getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
		}
	}

	@Override
	public void onClick(View v) {
		// 防止快速点击
		if (System.currentTimeMillis() - failTime <= 500)
			return;
		// Stamped before any field check, so even a click that ends in a tip blocks the next 500
		// ms: after a click at 1000, one at 1400 is dropped (400 <= 500) and one at 1501 goes
		// through.
		failTime = System.currentTimeMillis();
		if (v == backImageView) {
			close();
			return;
		}
		String account = KKUULocalSaveHelper.getInstance().getKkuuAccount();
		String phone = phoneEditText.getText().toString().trim();
		// The helper holds "" until a login succeeds, so an empty account means no one is logged
		// in.
		if (TextUtils.isEmpty(account)) {
			JyUtil.showTip(getActivity(), "對不起，您還沒有登錄哦！");
			return;
		}
		// Checked before the branch, so both sending the code and binding need the number.
		if (TextUtils.isEmpty(phone)) {
			JyUtil.showTip(getActivity(), "手機號碼不能為空！");
			return;
		}
		if (v == sendCodeTextView) {
			sendVerifyCode(KKUUApiManager.getInstance().ACTION_BIND_MOBILE_CODE, account, phone);
		} else if (v == bindButton) {
			String code = codeEditText.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				JyUtil.showTip(getActivity(), "驗證碼不能為空！");
				return;
			}
			KKUUApiManager.getInstance().callSdkBindMobile(getActivity(), account, phone, code, this);
		}
	}

	@Override
	public void onKKUUSDKRequestCallback(final Map<String, Object> mapForJson) {
		super.onKKUUSDKRequestCallback(mapForJson);
		// Posted to the UI thread because it shows a toast and may remove the fragment.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int code = (Integer) mapForJson.get("code");
				// Only a code of 0 acts here; any other code leaves the screen open.
				if (code == 0) {
					JyUtil.showTip(getActivity(), (String) mapForJson.get("msg"));
					close();
				}
			}
		});
	}
}
