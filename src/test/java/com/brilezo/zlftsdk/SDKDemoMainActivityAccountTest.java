/*
 * The account flows as Unity and the player start them: init, the login screen (login, register,
 * guest, Google, cancel, auto-login), logout, role report and exit, against the server stand-in.
 */
package com.brilezo.zlftsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.allalio.hlsdk.HLSDK;
import com.allalio.hlsdk.define.JySDKStateCode;
import com.allalio.hlsdk.helper.FsLocalSaveHelper;
import com.allalio.hlsdk.sdks.kkuusdk.entity.KkuuAccountInfo;
import com.allalio.hlsdk.sdks.kkuusdk.inf.IKKUUSDKRequestCallback;
import com.allalio.hlsdk.sdks.kkuusdk.net.KKUUApiManager;
import com.allalio.hlsdk.sdks.kkuusdk.ui.JooYuuSDKAcitivity;
import com.allalio.hlsdk.sdks.kkuusdk.ui.LiMaoWebActivity;
import com.allalio.hlsdk.sdks.kkuusdk.utils.KKUUFloatView;
import com.allalio.hlsdk.sql.LwSQLiteOpenHelper;
import com.allalio.hlsdk.util.JyUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Map;
import java.util.concurrent.Callable;

public class SDKDemoMainActivityAccountTest extends GameTest {

	/**
	 * A role report as the game sends it. The server stores it under account id|server_id|role_id,
	 * here id|3|r1, and keeps family_name as family_id.
	 */
	private static final String ROLE = "{\"role_id\":\"r1\",\"role_name\":\"Hero\",\"role_level\":12,\"server_id\":3,"
			+ "\"vip_level\":2,\"family_name\":\"Clan\",\"data_type\":1,\"create_time\":1700000000}";

	private SDKDemoMainActivity game;
	/**
	 * The System.out that was in place before the test, put back by restorePrinted.
	 */
	private PrintStream out;
	/** What the server printed: one line per request. */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void keepPrinted() {
		out = System.out;
		// Passes every byte on to the old stream and also copies it into printed, so that sent can
		// count the server's request lines; autoflush is on.
		System.setOut(new PrintStream(new FilterOutputStream(out) {
			@Override
			public void write(int b) throws IOException {
				super.write(b);
				printed.write(b);
			}
		}, true));
	}

	@After
	public void restorePrinted() {
		System.setOut(out);
	}

	private int sent(String endpoint) {
		// Counts matches by splitting: n matches give n+1 pieces, and the -1 limit keeps trailing
		// empty pieces, so a match at the very end still counts. For example, two login.do lines
		// give three pieces, so the result is 2. The trailing space stops one endpoint name from
		// matching a longer name that starts with it.
		return printed.toString().split("standin: /api/android/" + endpoint + " ", -1).length - 1;
	}

	private View view(String tag) {
		// Looks once in the front activity and may return null; waitForView is the variant that
		// waits.
		return host.front().getWindow().getDecorView().findViewWithTag(tag);
	}

	private TextView text(String tag) {
		return (TextView) view(tag);
	}

	private void type(String account, String pwd) {
		text("login_fragment_account_et").setText(account);
		text("login_fragment_password_et").setText(pwd);
	}

	private void click(String tag) {
		view(tag).performClick();
	}

	/** The screens drop a click that comes within 500 ms of the one before. */
	private void click500(String tag) throws Exception {
		// Lets 510 ms of looper time pass before the tap, just over the 500 ms window.
		host.settle(null, 510);
		click(tag);
	}

	private String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private void waitForView(final String tag) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return host.front() instanceof JooYuuSDKAcitivity && view(tag) != null;
			}
		});
	}

	/** Unity's login() and the login screen it opens. */
	private void openLogin() throws Exception {
		// Cleared because unityArg returns the first matching message, so an earlier LoginSuc or
		// LoginFail would otherwise satisfy the wait.
		UnityPlayer.messages.clear();
		game.login();
		waitForView("login_fragment_login_btn");
	}

	/** Registers on the server as another device would and returns the account id. */
	private String register(String account, String pwd) throws Exception {
		// A one-slot array lets the anonymous callback store the answer, because a captured local
		// variable must be effectively final.
		final Map<?, ?>[] answer = new Map[1];
		// Calls the API with the new_account action and no screen.
		KKUUApiManager.getInstance().callSdkLoginOrRegister(game, account, pwd, "new_account", new IKKUUSDKRequestCallback() {
			public void onKKUUSDKRequestCallback(Map<String, Object> result) {
				answer[0] = result;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return answer[0] != null;
			}
		});
		return (String) answer[0].get("account_id");
	}

	private String loginOnScreen(String account, String pwd) throws Exception {
		String id = register(account, pwd);
		openLogin();
		type(account, pwd);
		click("login_fragment_login_btn");
		// The screen login must report the same account id that the register call returned.
		assertEquals(id, waitForUnity("LoginSuc"));
		return id;
	}

	/** The server's account of that id, field by field. */
	private String serverAccount(String id, String field) {
		// Reads the server's private table, indexed by account id, through reflection.
		Map<String, Object> accounts = ReflectionHelpers.getField(server, "accountsById");
		return ReflectionHelpers.getField(accounts.get(id), field);
	}

	private String savedPassword(String account) {
		LwSQLiteOpenHelper db = new LwSQLiteOpenHelper(game);
		Cursor row = db.getReadableDatabase().query("jyid_game", new String[] {"game_pwd"}, "account=?",
				new String[] {account}, null, null, null);
		// Null when the account has no saved row; otherwise the stored password decrypted with the
		// jysdk key.
		String pwd = row.moveToFirst() ? JyUtil.decrypt(row.getString(0), "jysdk") : null;
		row.close();
		db.close();
		return pwd;
	}

	/** The error code SDKDemoListener logs with the last LoginFail. */
	private boolean loginFailedWith(int code) {
		java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("androidSdk");
		// Reads only the newest androidSdk log line and matches the code between "arg2: " and a
		// space, so code 1 does not match 10.
		return logs.get(logs.size() - 1).msg.contains("arg2: " + code + " ");
	}

	@Test
	public void initActivatesOncePerInstall() throws Exception {
		game = startGame();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waiting for the saved activation flag ensures that the first start's activation
				// has finished before the restart.
				return game.getSharedPreferences("JOOYUU_ACTIVATION_INFO", 0).getBoolean("isActivation", false);
			}
		});
		// The game starts again on the same install.
		freshSdk();
		game = startGame();
		register("player00", "secret00"); // sent after any activation of this start
		// Only one activate.do over two starts, because freshSdk resets the singletons but leaves
		// the saved flag, so the second start does not activate again.
		assertEquals(1, sent("activate.do"));
	}

	@Test
	public void loginSavesTheAccountShowsTheFloatButtonAndLogsInByItselfNextTime() throws Exception {
		game = startGame();
		String id = loginOnScreen("player01", "secret01");
		assertEquals("secret01", savedPassword("player01"));
		View floatButton = ReflectionHelpers.getField(KKUUFloatView.getInstance(), "floatLayout");
		assertEquals(View.VISIBLE, floatButton.getVisibility());

		UnityPlayer.messages.clear();
		game.login();
		assertEquals(id, waitForUnity("LoginSuc"));
		// Three login.do requests: one each for the register call, the screen login and the
		// automatic login that opened no screen.
		assertEquals(3, sent("login.do"));
	}

	@Test
	public void loginScreenRefusesShortInputAndAWrongPassword() throws Exception {
		game = startGame();
		register("player02", "secret02");
		openLogin();
		type("player02", "12345");
		click("login_fragment_login_btn");
		// Five characters fail the local length check, so no request is sent; that is why the
		// count below is 2.
		assertEquals("帳號和密碼不能少於6位", toast());
		type("player02", "wrong002");
		// click500 is used because this tap would otherwise fall within 500 ms of the previous one
		// and be dropped.
		click500("login_fragment_login_btn");
		waitForUnity("LoginFail");
		assertTrue(loginFailedWith(JySDKStateCode.JYFUSIONSDK_LOGIN_FAIL));
		assertEquals(2, sent("login.do"));
	}

	@Test
	public void logoutThenTheNextLoginOffersTheSavedAccount() throws Exception {
		game = startGame();
		loginOnScreen("player13", "secret13");
		UnityPlayer.messages.clear();
		game.logout();
		waitForUnity("LogoutSuc");
		loginOnScreen("player03", "secret03");
		UnityPlayer.messages.clear();
		game.logout();
		waitForUnity("LogoutSuc");
		// The logout state is kept by FsLocalSaveHelper, and the next login clears it again.
		assertTrue(FsLocalSaveHelper.getInstance().isLogoutState());

		openLogin(); // through switchLogin, no auto-login after a logout, the newest account first
		// The password field is refilled from the saved account table.
		assertEquals("player03", text("login_fragment_account_et").getText().toString());
		assertEquals("secret03", text("login_fragment_password_et").getText().toString());
		click("login_fragment_more_account_im");
		// The account dropdown is a popup window, and its list is found by tag in the latest
		// popup.
		ListView list = shadowOf(game.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag("pop_list");
		assertEquals("player03", ((KkuuAccountInfo) list.getAdapter().getItem(0)).getAccount());
		click500("login_fragment_login_btn");
		waitForUnity("LoginSuc");
		assertFalse(FsLocalSaveHelper.getInstance().isLogoutState());
	}

	@Test
	public void theLoginScreenCopiesSavedAccountsToSharedStorageWithTheirOwnLoginTimes() throws Exception {
		// Storage is mounted first so that the login screen can copy the database to shared
		// storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		game = startGame();
		LwSQLiteOpenHelper saved = new LwSQLiteOpenHelper(game);
		ContentValues row = new ContentValues();
		row.put("account", "player06");
		// An old login time in milliseconds, so the check can show that the copy keeps each row's
		// own time rather than the time of copying.
		row.put("last_login_time", "1600000000000");
		saved.getWritableDatabase().insert("jyid_game", null, row);
		saved.close();
		openLogin();
		File copy = new File(Environment.getExternalStorageDirectory(), "hlqiqiqigamesdk/db/jygame_sdk.db");
		SQLiteDatabase shared = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor time = shared.query("jyid_game", new String[] {"last_login_time"}, "account=?", new String[] {"player06"}, null, null, null);
		assertTrue(time.moveToFirst());
		assertEquals("1600000000000", time.getString(0));
		time.close();
		shared.close();
	}

	@Test
	public void registerScreenMakesTheAccountAndLogsIn() throws Exception {
		game = startGame();
		openLogin();
		click("login_fragment_register_btn");
		waitForView("register_fragment_register_btn");
		text("register_fragment_account_et").setText("player04");
		text("register_fragment_password_et").setText("secret04");
		text("register_fragment_password_again_et").setText("secret05");
		click("register_fragment_register_btn");
		// The agreement is checked before the passwords are compared, so the first tap, which also
		// has mismatched passwords, gets the agreement toast.
		assertEquals("請先同意使用者協定!", toast());
		((CheckBox) view("check_user_agreement")).setChecked(true);
		click500("register_fragment_register_btn");
		assertEquals("前後密碼不一致", toast());

		// The agreement page is opened and then finished, which leads back to the same register
		// screen.
		click500("look_user_agreement");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return host.front() instanceof LiMaoWebActivity;
			}
		});
		host.front().finish();
		text("register_fragment_password_again_et").setText("secret04");
		click500("register_fragment_register_btn");
		String id = waitForUnity("LoginSuc");
		assertEquals("player04", serverAccount(id, "name"));
		assertEquals("secret04", savedPassword("player04"));
		// Registering and logging in on this screen sends only one login.do.
		assertEquals(1, sent("login.do"));
	}

	@Test
	public void quickButtonLogsInAsTheGuestTheServerMade() throws Exception {
		game = startGame();
		openLogin();
		TextView account = text("login_fragment_account_et");
		TextView pwd = text("login_fragment_password_et");
		// The guest account and password that the server created are written into the login
		// fields.
		click("login_fragment_quick_btn");
		String id = waitForUnity("LoginSuc");
		assertEquals(serverAccount(id, "name"), account.getText().toString());
		assertEquals(serverAccount(id, "pwd"), pwd.getText().toString());
	}

	@Test
	public void googleIconLogsInWithTheGoogleAccountAndFacebookOnlyRecordsTheType() throws Exception {
		game = startGame();
		openLogin();
		click("iv_facebook_login");
		// The Facebook tap only stores login type 3 in the settings. No loginFacebook.do is sent,
		// as the last check confirms.
		assertEquals(3, game.getSharedPreferences("jy_kkuu_sdk_settings", 0).getInt("login_type", 0));

		click500("iv_google_login");
		// The Google sign-in screen is not run. Its result is fed straight back to the SDK screen
		// as RESULT_OK, with an intent carrying id, email and idToken.
		ShadowActivity screen = shadowOf(host.front());
		Intent account = new Intent().putExtra("id", "g-1").putExtra("email", "p1@example.com").putExtra("idToken", "token-1");
		screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, account);
		String id = waitForUnity("LoginSuc");
		// The server names Google accounts google_ followed by the Google id, so g-1 becomes
		// google_g-1.
		assertEquals("google_g-1", serverAccount(id, "name"));
		assertEquals(0, sent("loginFacebook.do"));
	}

	@Test
	public void closeButtonAndBackKeyCancelTheLogin() throws Exception {
		game = startGame();
		openLogin();
		// The close icon cancels: Unity gets LoginFail with the cancel code, and the game is in
		// front again.
		click("login_fragment_delete_im");
		waitForUnity("LoginFail");
		assertTrue(loginFailedWith(JySDKStateCode.JYFUSIONSDK_LOGIN_CANCEL));
		assertEquals(game, host.front());

		openLogin();
		host.front().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitForUnity("LoginFail");
		assertTrue(loginFailedWith(JySDKStateCode.JYFUSIONSDK_LOGIN_CANCEL));
		// The back key cancels the login in the same way, and the back-key handler also leaves a
		// toast.
		assertEquals("再按一次退出程序", toast());
	}

	@Test
	public void roleReportReachesTheServerOnlyAfterLogin() throws Exception {
		game = startGame();
		// Sent before any login, so it must not reach the server; the single updateRole.do counted
		// below confirms this.
		game.submitGameInfo(ROLE);
		final String id = loginOnScreen("player05", "secret05");
		game.submitGameInfo(ROLE);
		final Map<String, Map<String, Object>> roles = ReflectionHelpers.getField(server, "roles");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return roles.containsKey(id + "|3|r1");
			}
		});
		Map<String, Object> role = roles.get(id + "|3|r1");
		assertEquals("Hero", role.get("role_name"));
		// The server keeps the JSON numbers as Long, hence 12L and 2L.
		assertEquals(12L, role.get("role_level"));
		assertEquals(2L, role.get("vip_level"));
		assertEquals("Clan", role.get("family_id"));
		assertEquals(1700000000L, role.get("create_time"));
		assertEquals(1, sent("updateRole.do"));
	}

	@Test
	public void exitAndBackShowTheGamesDialogAndTheSdkExitAnswersExitSuc() throws Exception {
		game = startGame();
		game.exit();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("繼續", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("退出遊戲", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the pending looper work with no condition, so the dismissal has taken effect before
		// the check.
		host.settle(null, 0);
		assertFalse(dialog.isShowing());

		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key shows a new dialog rather than reusing the dismissed one, and it does not
		// send ExitSuc.
		assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
		assertNull(unityArg("ExitSuc"));
		HLSDK.getInstance().exit(game);
		// ExitSuc arrives with an empty argument, and only after HLSDK.exit.
		assertEquals("", unityArg("ExitSuc"));
	}
}
