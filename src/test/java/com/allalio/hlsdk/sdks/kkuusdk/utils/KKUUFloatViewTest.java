/*
 * Checks the floating button the SDK shows after login: hiding and showing it from the game,
 * docking it to the right edge, and the menu dialog that a tap opens. The menu's coin balance
 * comes from the payment server, so the test first credits 25 coins there with a plain HTTP
 * request. The menu's web entries each open LiMaoWebActivity. Its phone binding uses the code the
 * server stores under the account name, a bar and the mobile number.
 */
package com.allalio.hlsdk.sdks.kkuusdk.utils;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.allalio.hlsdk.sdks.kkuusdk.ui.LiMaoWebActivity;
import com.brilezo.zlftsdk.GameTest;
import com.brilezo.zlftsdk.SDKDemoMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class KKUUFloatViewTest extends GameTest {

	private View menu(String tag) {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(tag);
	}

	private View button() {
		// floatLayout is private to KKUUFloatView, so it is read by reflection, and the button is
		// then found inside it by its tag.
		View layout = ReflectionHelpers.getField(KKUUFloatView.getInstance(), "floatLayout");
		return layout.findViewWithTag("float_ib");
	}

	/** The page LiMaoWebActivity loads after a tap on that menu entry; the page is closed again. */
	private String webPage(String tag) throws Exception {
		menu(tag).performClick();
		waitFor(() -> host.front() instanceof LiMaoWebActivity);
		WebView page = host.front().getWindow().getDecorView().findViewWithTag("webview");
		// Finished before returning, so that the next entry's wait sees a new LiMaoWebActivity
		// rather than this one.
		host.front().finish();
		return shadowOf(page).getLastLoadedUrl();
	}

	@Test
	public void theButtonOpensTheMenuWithItsPagesAndBindsAPhone() throws Exception {
		SDKDemoMainActivity game = startGame();
		String id = login(game);
		// Opening and closing the stream is enough to send the request; the body is not read.
		new URL("https://sdk.payhub.example/coin?account_id=" + id + "&amount=25").openStream().close();
		game.isShowFloat("false");
		assertEquals(false, button().isShown());
		game.isShowFloat("true");
		assertEquals(true, button().isShown());
		KKUUFloatView.getInstance().jyShowFloatView(1, 0.7, true); // docked right, whole on screen
		WindowManager.LayoutParams at = (WindowManager.LayoutParams) ((View) button().getParent()).getLayoutParams();
		assertEquals(game.getWindowManager().getDefaultDisplay().getWidth(), at.x + at.width);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point with no time between them count as a tap, not a drag,
		// so the menu opens.
		button().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		button().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(id, ((TextView) menu("account_id_tv")).getText().toString());
		assertEquals("25", ((TextView) menu("limaobi_tv")).getText().toString());
		assertEquals("https://sdk.payhub.example/gift?app_id=YOUR_APP_ID", webPage("gift_tv"));
		assertEquals("https://sdk.payhub.example/coin?app_id=YOUR_APP_ID", webPage("limaobi_recharge_tv"));

		menu("band_phone_tv").performClick();
		((TextView) menu("phone_et")).setText("0912345678");
		menu("send_vcode_tv").performClick();
		String key = KKUULocalSaveHelper.getInstance().getKkuuAccount() + "|0912345678";
		Map<String, String> codes = ReflectionHelpers.getField(server, "codes");
		waitFor(() -> codes.containsKey(key));
		((TextView) menu("vcode_et")).setText("12345");
		// The first confirm uses a made-up code, so the server must refuse it before the real code
		// is entered.
		menu("sure_tv").performClick();
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Wrong verification code"));
		((TextView) menu("vcode_et")).setText(codes.get(key));
		menu("sure_tv").performClick();
		waitFor(() -> "0912345678".contentEquals(((TextView) menu("phone_tv")).getText()));
	}
}
