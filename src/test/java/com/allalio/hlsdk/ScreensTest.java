package com.allalio.hlsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.allalio.hlsdk.entity.GameRoleInfo;
import com.allalio.hlsdk.entity.PayParams;
import com.allalio.hlsdk.payment.jyoupay.BlipayWapActivity;
import com.allalio.hlsdk.payment.jyoupay.HeepayWXActivity;
import com.allalio.hlsdk.payment.jyoupay.LiMaoPaymentActivity;
import com.allalio.hlsdk.payment.jyoupay.LiMaoWebPaymentActivity;
import com.allalio.hlsdk.payment.jyoupay.MainPaymentActivity;
import com.allalio.hlsdk.payment.jyoupay.MycardPaumentActivity;
import com.allalio.hlsdk.payment.jyoupay.WftWXH5payActivity;
import com.allalio.hlsdk.payment.jyoupay.YeepayActivity;
import com.allalio.hlsdk.sdks.kkuusdk.ui.JooYuuSDKAcitivity;
import com.allalio.hlsdk.sdks.kkuusdk.ui.JyNoticeActivity;
import com.allalio.hlsdk.sdks.kkuusdk.ui.LiMaoWebActivity;
import com.allalio.hlsdk.sdks.kkuusdk.ui.PayermaxActivity;
import com.brilezo.zlftsdk.GameTest;
import com.brilezo.zlftsdk.SDKDemoMainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Every screen opens and shows the views its code looks up by tag. */
public class ScreensTest extends GameTest {

	/** Opens the activity with the extras given as name, value pairs. */
	private Activity open(Class<? extends Activity> cls, Serializable... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra((String) extras[i], extras[i + 1]);
		}
		return host.start(cls, intent);
	}

	private static View assertTags(View root, String... tags) {
		for (String tag : tags) {
			assertNotNull(tag, root.findViewWithTag(tag));
		}
		return root;
	}

	private static View assertTags(Activity activity, String... tags) {
		return assertTags(activity.getWindow().getDecorView(), tags);
	}

	private static View latestDialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** The window the activity added last (the float button, a popup). */
	private static View lastWindow(Activity activity) {
		List<View> views = ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews();
		return views.get(views.size() - 1);
	}

	private static void click(Activity activity, String tag) {
		activity.getWindow().getDecorView().findViewWithTag(tag).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void waitForTag(final View root, final String tag) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return root.findViewWithTag(tag) != null;
			}
		});
	}

	@Test
	public void sdkScreensOpen() throws Exception {
		startGame();
		Activity login = open(JooYuuSDKAcitivity.class);
		assertTags(login, "login_fragment_account_et", "login_fragment_password_et", "login_fragment_login_btn", "login_fragment_quick_btn");
		click(login, "login_fragment_findpassword_tv");
		assertTags(login, "find_psd_fragment_account_et", "find_psd_fragment_send_code_tv", "find_psd_fragment_submit_btn");
		assertTags(open(JooYuuSDKAcitivity.class, "fragment_type", 13), "register_fragment_account_et", "register_fragment_register_btn", "check_user_agreement");
		assertTags(open(JooYuuSDKAcitivity.class, "fragment_type", 14), "help_fragment_wv", "help_fragment_back_im");
		View gift = assertTags(open(JooYuuSDKAcitivity.class, "fragment_type", 15), "gift_fragment_lv");
		waitForTag(gift, "gift_name");
		assertTags(gift, "end_time", "show_account_ig");
		Activity users = open(JooYuuSDKAcitivity.class, "fragment_type", 16);
		assertTags(users, "users_fragment_account_tv", "users_fragment_bind_phone_rl", "users_fragment_version_tv");
		click(users, "users_fragment_modify_psd_rl");
		assertTags(users, "modify_psd_fragment_password_old_et", "modify_psd_fragment_password_new_et", "modify_fragment_none_btn");
		assertTags(open(JooYuuSDKAcitivity.class, "fragment_type", 17), "bind_mobile_fragment_phone_et", "bind_mobile_fragment_bind_btn");
		assertTags(open(JyNoticeActivity.class, "notice_content", "<p>Notice</p>"), "notice_fragment_webview", "notice_fragment_btn");
		assertTags(open(LiMaoWebActivity.class, "title", "Gift", "url", "https://sdk.payhub.example/gift"), "webview", "title_tv", "back_iv");
	}

	@Test
	public void payScreensOpen() throws Exception {
		startGame();
		PayParams pay = new PayParams();
		pay.setPayMoney(6);
		pay.setGoodsName("Gems");
		pay.setCpOrderId("order-1");
		GameRoleInfo role = new GameRoleInfo();
		role.setRoleID("r1");
		String url = "https://sdk.payhub.example/pay";
		assertTags(open(MainPaymentActivity.class, "payParams", pay, "gameRoleInfo", role), "jy_paytype_item_wx", "jy_paytype_item_alipay", "jy_paytype_value_tv");
		assertTags(open(LiMaoPaymentActivity.class, "payParams", pay, "gameRoleInfo", role), "visa_layout", "google_layout", "pay_money_tv", "confirm_recharge");
		assertTags(open(LiMaoWebPaymentActivity.class, "payParams", pay, "gameRoleInfo", role, "hlBillNo", "1"), "layout_content_wv", "logo_close");
		assertTags(open(HeepayWXActivity.class, "heePayH5Url", url), "heepay_content_wv", "heepay_loading_ly");
		assertTags(open(WftWXH5payActivity.class, "wftH5PayUrl", url), "yeepay_content_wv", "yeepay_loading_ly");
		assertTags(open(YeepayActivity.class, "myYeePayUrl", url), "yeepay_content_wv", "yeepay_content_ly");
		assertTags(open(BlipayWapActivity.class, "alipayWapUrl", url), "yeepay_content_wv");
		assertTags(open(MycardPaumentActivity.class, "mycardWapUrl", url), "yeepay_content_wv");
		assertTags(open(PayermaxActivity.class, "payermaxWebUrl", url), "yeepay_content_wv");
	}

	@Test
	public void loginDialogsAndFloatMenuOpen() throws Exception {
		final SDKDemoMainActivity game = startGame();
		final Activity login = open(JooYuuSDKAcitivity.class);
		click(login, "login_fragment_quick_btn");
		assertTags(latestDialog(), "jy_login_cancel_bt");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		View button = lastWindow(game).findViewWithTag("float_ib");
		long now = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog().isShowing() && latestDialog().findViewWithTag("account_id_tv") != null;
			}
		});
		assertTags(latestDialog(), "user_info_tv", "gift_tv", "kefu_tv", "phone_et", "sure_tv");
		Activity again = open(JooYuuSDKAcitivity.class);
		click(again, "login_fragment_more_account_im");
		View popup = lastWindow(again);
		waitForTag(popup, "popwin_account_tv");
		assertEquals(1, ((ListView) popup.findViewWithTag("pop_list")).getCount());
	}
}
