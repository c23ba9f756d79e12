/*
 * A throttled click either goes back to the login screen or, once account and number are filled
 * in, does one of two things. It sends a code through the inherited sendVerifyCode, or it submits
 * code and new password to callSdkFindPwd with this fragment as the listener. The account of the
 * last submit is kept in accountValue. On code 0, onKKUUSDKRequestCallback hands it to backLogin,
 * which swaps the login fragment into the container.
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

import com.allalio.hlsdk.resource.utils.CustomResourceMgmt;
import com.allalio.hlsdk.sdks.kkuusdk.net.KKUUApiManager;
import com.allalio.hlsdk.util.JyUtil;

import java.util.Map;

/**
 * Find-password screen: asks sendCaptcha.do for a code sent to the account's bound number, sets a
 * new password with that code (find_pwd), then goes back to the login screen with the account
 * filled in (argument iS_RESET_SUCCESS). The fragment type stays 11, so back behaves as on the
 * login screen.
 */
public class JyFindPsdFragment extends JyBaseFragment implements View.OnClickListener {

	private ImageView backImageView;
	private EditText accountEditText;
	private EditText phoneEditText;
	private EditText codeEditText;
	private EditText psdEditText;
	private TextView sendCodeTextView;
	private Button submitButton;

	/**
	 * Set only on submit and read when the answer arrives, so later edits of the account field do
	 * not change which account the login screen shows.
	 */
	private String accountValue;
	private long failTime = 0;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, "jy_kkuu_fragment_find_psd_layout");
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		backImageView = (ImageView) view.findViewWithTag("find_psd_fragment_back_im");
		accountEditText = (EditText) view.findViewWithTag("find_psd_fragment_account_et");
		phoneEditText = (EditText) view.findViewWithTag("find_psd_fragment_phone_et");
		codeEditText = (EditText) view.findViewWithTag("find_psd_fragment_code_et");
		psdEditText = (EditText) view.findViewWithTag("find_psd_fragment_password_et");
		sendCodeTextView = (TextView) view.findViewWithTag("find_psd_fragment_send_code_tv");
		submitButton = (Button) view.findViewWithTag("find_psd_fragment_submit_btn");

		setImageViewSrc(backImageView, "denglu_fanhui");

		backImageView.setOnClickListener(this);
		sendCodeTextView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	/**
	 * The login screen is told it was reached by backing out, so it does not auto-login the
	 * saved account; resetAccount, when not null, is put in its account field.
	 */
	private void backLogin(String resetAccount) {
		JyLoginRegFragment loginRegFragment = new JyLoginRegFragment();
		loginRegFragment.setIsRegViewBack(true);
		if (resetAccount != null) {
			Bundle bundle = new Bundle();
			bundle.putString("iS_RESET_SUCCESS", resetAccount);
			loginRegFragment.setArguments(bundle);
		}
		// The replace target is the id of the view tagged container in the lwsdk layout, so the
		// login fragment takes this fragment's place there.
		View containerView = CustomResourceMgmt.getInstance(getActivity()).getLayout("lwsdk").findViewWithTag("container");
		getActivity().getSupportFragmentManager().beginTransaction().replace(containerView.getId(), loginRegFragment).commit();
	}

	@Override
	public void onClick(View v) {
		// 防止快速点击
		if (System.currentTimeMillis() - failTime <= 500)
			return;
		// Stamped before the field checks, so any accepted click, even one that ends in a tip,
		// starts a new window: a click 500 ms later is still dropped, one 501 ms later goes
		// through.
		failTime = System.currentTimeMillis();
		if (v == backImageView) {
			// Null leaves the login fragment without arguments, so its account field is not filled
			// in.
			backLogin(null);
			return;
		}
		String account = accountEditText.getText().toString().trim();
		String phone = phoneEditText.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			JyUtil.showTip(getActivity(), "帳號不能為空！");
			return;
		}
		// Both the send-code click and the submit click need the account and the number.
		if (TextUtils.isEmpty(phone)) {
			JyUtil.showTip(getActivity(), "手機號碼不能為空！");
			return;
		}
		if (v == sendCodeTextView) {
			sendVerifyCode(KKUUApiManager.getInstance().ACTION_FIND_PWD_CODE, account, phone);
		} else if (v == submitButton) {
			String code = codeEditText.getText().toString().trim();
			String newPsd = psdEditText.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				JyUtil.showTip(getActivity(), "驗證碼不能為空！");
				return;
			}
			// Checked on the trimmed text, length first: "abc12" fails for length, "abc_123" fails
			// the letters-and-digits check, and "abc123" passes.
			if (newPsd.length() < 6) {
				JyUtil.showTip(getActivity(), "密碼不能少於6位");
				return;
			}
			if (!JyUtil.isAWPwdFormat(newPsd)) {
				JyUtil.showTip(getActivity(), "密碼只能為數位和字母");
				return;
			}
			accountValue = account;
			KKUUApiManager.getInstance().callSdkFindPwd(getActivity(), account, phone, code, newPsd, this);
		}
	}

	@Override
	public void onKKUUSDKRequestCallback(final Map<String, Object> mapForJson) {
		super.onKKUUSDKRequestCallback(mapForJson);
		// Posted to the UI thread because it shows a toast and replaces fragments; any code but 0
		// leaves the form as it is.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int code = (Integer) mapForJson.get("code");
				if (code == 0) {
					JyUtil.showTip(getActivity(), (String) mapForJson.get("msg"));
					backLogin(accountValue);
				}
			}
		});
	}
}
