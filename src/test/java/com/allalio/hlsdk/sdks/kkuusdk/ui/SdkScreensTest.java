/*
 * Opens JooYuuSDKAcitivity on a logged-in game with a chosen fragment_type and drives its screens
 * by view tag. Results are checked on screen, in the local account table and in the server's
 * private account and code maps, which are read by reflection. Each test logs in through loggedIn
 * first, which also records the account name that serverAccount and smsCode key on. open then
 * pushes the screen through the Unity host. view waits until the tagged view exists in the front
 * activity, so every helper built on it also absorbs asynchronous screen changes.
 */
package com.allalio.hlsdk.sdks.kkuusdk.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.allalio.hlsdk.HLSDK;
import com.allalio.hlsdk.sdks.kkuusdk.utils.KKUULocalSaveHelper;
import com.allalio.hlsdk.sql.LwSQLiteOpenHelper;
import com.allalio.hlsdk.util.JyUtil;
import com.brilezo.zlftsdk.GameTest;
import com.brilezo.zlftsdk.SDKDemoMainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens JooYuuSDKAcitivity shows by fragment_type, and the notice. */
public class SdkScreensTest extends GameTest {

	/**
	 * Set by loggedIn and null until then, so serverAccount and smsCode only work after a login.
	 */
	private String account;

	private SDKDemoMainActivity loggedIn() throws Exception {
		SDKDemoMainActivity game = startGame();
		login(game);
		account = KKUULocalSaveHelper.getInstance().getKkuuAccount();
		return game;
	}

	private void open(int fragmentType) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JooYuuSDKAcitivity.class);
		host.start(JooYuuSDKAcitivity.class, intent.putExtra("fragment_type", fragmentType));
	}

	/**
	 * Never returns null to a caller: waitFor fails the test on its 10 second timeout instead.
	 */
	private <T extends View> T view(String tag) throws Exception {
		waitFor(() -> host.front().getWindow().getDecorView().findViewWithTag(tag) != null);
		return host.front().getWindow().getDecorView().findViewWithTag(tag);
	}

	private String text(String tag) throws Exception {
		return ((TextView) view(tag)).getText().toString();
	}

	private void type(String tag, String text) throws Exception {
		((TextView) view(tag)).setText(text);
	}

	/** The screens ignore a tap within 500 ms of the one before. */
	private void click(String tag) throws Exception {
		// Runs 510 ms of looper time before the tap, just past the 500 ms window, so taps that
		// follow each other in a test are not dropped.
		host.settle(null, 510);
		view(tag).performClick();
	}

	private void waitForToast(String start) throws Exception {
		// String.valueOf turns a missing toast into the text "null", so startsWith cannot throw
		// before the first toast appears.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(start));
	}

	private Object serverAccount(String field) {
		// Looks the account up by the name saved in loggedIn, then reads one private field of that
		// account.
		Map<String, Object> accounts = ReflectionHelpers.getField(server, "accountsByName");
		return ReflectionHelpers.getField(accounts.get(account), field);
	}

	/** The code sendCaptcha.do made, read as a player reads the SMS. */
	private String smsCode(String mobile) throws Exception {
		Map<String, String> codes = ReflectionHelpers.getField(server, "codes");
		// Codes are keyed as the account name, a bar, then the mobile number, and a key appears
		// only once the send request has reached the server.
		waitFor(() -> codes.containsKey(account + "|" + mobile));
		return codes.get(account + "|" + mobile);
	}

	@Test
	public void userCenterShowsTheAccountAndChangesThePassword() throws Exception {
		loggedIn();
		open(16);
		assertEquals("username:" + account, text("users_fragment_account_tv"));
		click("users_fragment_modify_psd_rl");
		// The change-password form fills in the old password by itself, and it must equal the one
		// the server holds.
		assertEquals(serverAccount("pwd"), text("modify_psd_fragment_password_old_et"));
		type("modify_psd_fragment_password_new_et", "newpass1");
		type("modify_psd_fragment_password_again_et", "newpass2");
		click("modify_fragment_none_btn");
		assertEquals("前後密碼不一致", ShadowToast.getTextOfLatestToast());
		type("modify_psd_fragment_password_again_et", "newpass1");
		click("modify_fragment_none_btn");
		waitForToast("Password of " + account + " changed");
		assertEquals("newpass1", serverAccount("pwd"));
		// The new password must also reach the local account table, where it is stored encrypted
		// with the jysdk key.
		try (SQLiteDatabase db = new LwSQLiteOpenHelper(host.front()).getReadableDatabase();
				Cursor c = db.query("jyid_game", new String[] {"game_pwd"}, "account=?", new String[] {account}, null, null, null)) {
			assertTrue(c.moveToNext());
			assertEquals("newpass1", JyUtil.decrypt(c.getString(0), "jysdk"));
		}
	}

	@Test
	public void bindMobileBindsThePhoneThatFindPasswordThenUses() throws Exception {
		SDKDemoMainActivity game = loggedIn();
		open(17);
		click("bind_mobile_fragment_send_code_tv");
		assertEquals("手機號碼不能為空！", ShadowToast.getTextOfLatestToast());
		type("bind_mobile_fragment_phone_et", "0912345678");
		click("bind_mobile_fragment_send_code_tv");
		type("bind_mobile_fragment_code_et", smsCode("0912345678"));
		click("bind_mobile_fragment_bind_btn");
		// A successful bind closes the SDK screen, which is how the test knows the request has
		// finished.
		waitFor(() -> !(host.front() instanceof JooYuuSDKAcitivity));
		assertEquals("0912345678", serverAccount("mobile"));

		game.login();
		click("login_fragment_findpassword_tv");
		type("find_psd_fragment_account_et", account);
		// A number that is not bound to the account is tried first, and the server refuses it.
		type("find_psd_fragment_phone_et", "0900000000");
		click("find_psd_fragment_send_code_tv");
		waitForToast("Mobile 0900000000 is not bound");
		type("find_psd_fragment_phone_et", "0912345678");
		click("find_psd_fragment_send_code_tv");
		type("find_psd_fragment_code_et", smsCode("0912345678"));
		type("find_psd_fragment_password_et", "found123");
		click("find_psd_fragment_submit_btn");
		waitFor(() -> "found123".equals(serverAccount("pwd")));
		// After the reset, the login screen shows the account name with an empty password field.
		waitFor(() -> account.equals(text("login_fragment_account_et")) && text("login_fragment_password_et").isEmpty());
	}

	@Test
	public void helpLoadsTheHelpPageOfTheApp() throws Exception {
		loggedIn();
		open(14);
		WebView page = view("help_fragment_wv");
		assertEquals("https://sdk.game-vendor.example/api/android/help.do?app_id=YOUR_APP_ID", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void giftListsTheServersGifts() throws Exception {
		loggedIn();
		open(15);
		ListView list = view("gift_fragment_lv");
		// The adapter fills only when the server answers, so the count of two gifts is awaited.
		waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Welcome gift of app YOUR_APP_ID", ((TextView) row.findViewWithTag("gift_name")).getText().toString());
		assertEquals("有效時間：永久有效", ((TextView) row.findViewWithTag("end_time")).getText().toString());
		Map<String, Object> week = (Map<String, Object>) list.getAdapter().getItem(1);
		row = list.getAdapter().getView(1, null, list);
		// gift_etime holds seconds and is multiplied by 1000L for the formatter. The long literal
		// matters: 1700000000 × 1000 is far beyond the int limit of about 2.1 × 10^9.
		assertEquals("有效時間：" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format((Integer) week.get("gift_etime") * 1000L),
				((TextView) row.findViewWithTag("end_time")).getText().toString());
	}

	@Test
	public void noticeShowsTheServersHtmlAndOkCloses() throws Exception {
		SDKDemoMainActivity game = loggedIn();
		HLSDK.getInstance().showNotice(game);
		waitFor(() -> host.front() instanceof JyNoticeActivity);
		WebView page = view("notice_fragment_webview");
		// The notice is loaded as HTML data with a base URL, not from a URL, so the loaded data is
		// checked.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.startsWith("<p>Notice for app YOUR_APP_ID"));
		click("notice_fragment_btn");
		assertTrue(host.front() instanceof SDKDemoMainActivity);
	}
}
