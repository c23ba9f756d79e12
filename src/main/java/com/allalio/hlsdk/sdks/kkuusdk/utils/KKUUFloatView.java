/*
 * Shows a draggable square button over the host activity's window, plus a dialog menu for account
 * details, customer service, coin recharge, gift links and phone binding. jyCreateFloatView
 * attaches the button hidden and installs its touch handling, and jyShowFloatView must come after
 * it to make the button visible, place it and start a background idle thread. After enough
 * untouched idle ticks, that thread posts to a main-looper Handler, which tucks the button partly
 * off the nearest side edge. A tap either pulls a tucked button back or toggles the dialog;
 * opening the dialog first fetches account data through KKUUApiManager and rebuilds it with those
 * values, and every network callback returns to the UI thread through runOnUiThread.
 * destroyFloatView detaches the button, stops the idle thread and clears the shared state.
 */
package com.allalio.hlsdk.sdks.kkuusdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allalio.hlsdk.constant.JyConstanst;
import com.allalio.hlsdk.resource.utils.CustomResourceMgmt;
import com.allalio.hlsdk.resource.utils.ResourceUtils;
import com.allalio.hlsdk.sdks.kkuusdk.inf.IKKUUSDKRequestCallback;
import com.allalio.hlsdk.sdks.kkuusdk.net.KKUUApiManager;
import com.allalio.hlsdk.sdks.kkuusdk.ui.JooYuuSDKAcitivity;
import com.allalio.hlsdk.sdks.kkuusdk.ui.LiMaoWebActivity;
import com.allalio.hlsdk.util.JyLog;
import com.allalio.hlsdk.util.JyUtil;

import java.util.Map;

public class KKUUFloatView {

	/**
	 * Process-wide instance, created lazily by getInstance; all window, dialog and account state
	 * below lives on it.
	 */
	private static KKUUFloatView instance;
	// 定义浮动窗口布局
	private ViewGroup floatLayout;
    private LinearLayout account_info_layout;
    private TextView kefu_qq_tv;
	private WindowManager floatWindowManager;
	private WindowManager.LayoutParams wmParams;
    /**
     * Menu dialog; it is built once at creation and then replaced by doAccountInfo each time the
     * menu is opened.
     */
    private Dialog floatDialog;

	private float downx = 0;
	private float downy = 0;
	/**
	 * Set once a touch sequence moves more than 20 px; ACTION_UP uses it to tell a drag from a
	 * tap.
	 */
	private boolean isMoveEvent = false;

	private Activity activity;
	private CustomResourceMgmt customResourceMgmt;
	private Handler floatViewIdelHandler;
	/**
	 * Idle tick counter shared by the touch thread and the idle thread: a positive value counts
	 * 1.5 s ticks toward tucking, and -2 pauses counting until a touch ends and sets it back to 1.
	 */
	private volatile int floatViewIdelTime = 1;
	/**
	 * Only the thread stored here keeps running; clearing or replacing it makes the running thread
	 * return on its next check.
	 */
	private volatile Thread idelThread;
	/**
	 * Stop flag read by the idle thread after each sleep; destroyFloatView sets it.
	 */
	private volatile boolean isExitSDK = false;

	public static KKUUFloatView getInstance() {
		if (instance == null) {
			instance = new KKUUFloatView();
		}
		return instance;
	}

	/**
	 * Builds the layout params for a square button that is 45 dp wide, anchored at the top left,
	 * so x and y are pixel offsets from the screen's top-left corner.
	 */
	private WindowManager.LayoutParams createWMParames() {

		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		wmParams.format = PixelFormat.TRANSLUCENT;

		// FLAG_NOT_FOCUSABLE keeps key input with the game window, and FLAG_LAYOUT_NO_LIMITS lets
		// a negative or large x place the button partly off screen for the tucked state.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		// 调整悬浮窗显示的停靠位置为左侧置顶
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		int floatButtonSize = 0;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = activity.getResources().getDisplayMetrics().density;
		// Converts 45 dp to pixels; for example, density 3 gives 135 px on each side.
		floatButtonSize = (int) (45 * density);

        wmParams.height = wmParams.width = floatButtonSize;

		// 设置悬浮窗口长宽数据
		// 以屏幕左上角为原点，设置x、y初始值
		wmParams.x = 0;
		wmParams.y = 0;
		return wmParams;
	}

    /**
     * Creates the menu dialog from the custom layout; setFloatLiMaoClick copies the account fields
     * into its views as they are at this moment.
     */
    private Dialog createFloatDialog(){
        Dialog dialog = new Dialog(activity);
	    View view = CustomResourceMgmt.getInstance(activity).getLayout("jy_kkuu_float_nemu_limao_layout");
	    setFloatLiMaoClick(view);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        // A transparent window background and no dimming let the layout's own shape show over the
        // game without darkening it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }

    /**
     * Fetches the account fields and then rebuilds the dialog, because setFloatLiMaoClick copies
     * the account fields into the views only at creation time.
     */
    private void doAccountInfo(final Activity activity) {
        JyLog.i("KKUUFloatView doAccountInfo  001");
        KKUUApiManager.getInstance().callAccountInfoRequest(activity, new IKKUUSDKRequestCallback() {
            @Override
            public void onKKUUSDKRequestCallback(final Map<String, Object> result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result is ignored silently, so the menu just does not open.
                        if (result != null) {
                            JyLog.e("doAccountInfo result==" + result.toString());
                            // The code value is unboxed from the map as an int; 0 means success.
                            int code = (int) result.get("code");
                            if (code == 0) {

                                // Each field becomes an empty string when the value is the literal
                                // text "null", and the last three also when the key is missing, so
                                // the views never show that text.
                                if(result.get("account_id").toString() != null && !"null".equals(result.get("account_id").toString())) {
                                    account_id = result.get("account_id").toString();
                                }else{
                                    account_id = "";
                                }

                                if(result.get("mobile").toString() != null && !"null".equals(result.get("mobile").toString())) {
                                    mobile = result.get("mobile").toString();
                                }else{
                                    mobile = "";
                                }

                                if(result.get("limao_coin") != null && !"null".equals(result.get("limao_coin").toString())) {
                                    limao_coin = result.get("limao_coin").toString();
                                }else{
                                    limao_coin = "";
                                }

                                if(result.get("points") != null && !"null".equals(result.get("points").toString())) {
                                    points = result.get("points").toString();
                                }else{
                                    points = "";
                                }

                                if(result.get("mail") != null && !"null".equals(result.get("mail").toString())) {
                                    mail = result.get("mail").toString();
                                }else{
                                    mail = "";
                                }
                                // The old dialog is cancelled before it is replaced, so only one
                                // menu dialog is ever tracked.
                                if (floatDialog != null) {
                                    floatDialog.cancel();
                                    floatDialog = null;
                                }
                                floatDialog = createFloatDialog();
                                floatDialog.show();
                            } else {
                                // A non-zero code only shows a toast, and the previous dialog
                                // stays as it was.
                                Toast.makeText(activity, "獲取用戶資訊失敗，請聯系客服", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Account values written by doAccountInfo and read when a dialog is built; RequestBindMobile
     * also updates mobile after a successful binding.
     */
    private String mobile;
    private String account_id;
    private String limao_coin;
    private String points;
    private String mail;

    /**
     * Requests the gift page address; on code 0 it opens it in LiMaoWebActivity, otherwise it
     * shows the server's msg. A null result does nothing.
     */
    private void doGiftUrl(final Activity activity) {
        JyLog.i("KKUUFloatView doGiftUrl 001");
        KKUUApiManager.getInstance().callGiftUrlRequest(activity, new IKKUUSDKRequestCallback() {

            @Override
            public void onKKUUSDKRequestCallback(final Map<String, Object> mapForJson) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mapForJson != null) {
                            JyLog.e("doGiftUrl result==" + mapForJson.toString());
                            int code = (int) mapForJson.get("code");
                            String msg = (String) mapForJson.get("msg");
                            if (code == 0) {
                                String gift_url = (String) mapForJson.get("gift_url");
                                Intent intent = new Intent(activity, LiMaoWebActivity.class);
                                intent.putExtra("title", "領取禮包");
                                intent.putExtra("url", gift_url);
                                activity.startActivity(intent);
                            } else {
                                JyUtil.showTip(activity, msg);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Same flow as doGiftUrl but for the coin recharge page, read from the pay_url key.
     */
    private void dolmCoinUrl(final Activity activity) {
        JyLog.i("KKUUFloatView dolmCoinUrl 001");
        KKUUApiManager.getInstance().callLiMaoCoinUrlRequest(activity, new IKKUUSDKRequestCallback() {

            @Override
            public void onKKUUSDKRequestCallback(final Map<String, Object> mapForJson) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mapForJson != null) {
                            JyLog.e("dolmCoinUrl result==" + mapForJson.toString());
                            int code = (int) mapForJson.get("code");
                            String msg = (String) mapForJson.get("msg");
                            if (code == 0) {
                                String pay_url = (String) mapForJson.get("pay_url");
                                Intent intent = new Intent(activity, LiMaoWebActivity.class);
                                intent.putExtra("title", "狸貓幣充值");
                                intent.putExtra("url", pay_url);
                                activity.startActivity(intent);
                            } else {
                                JyUtil.showTip(activity, msg);
                            }
                        }
                    }
                });
            }
        });
    }

	/**
	 * Sets up the button for the given activity. Calling it again first detaches the old button,
	 * so repeated calls do not stack windows.
	 */
	@SuppressLint("HandlerLeak")
	public void jyCreateFloatView(final Activity activity) {
		this.activity = activity;
		customResourceMgmt = CustomResourceMgmt.getInstance(activity);
		// Detaching is only tried when the layout is still attached, because removeView on a view
		// without a parent would fail.
		if (null != floatLayout && null != floatWindowManager && null != floatLayout.getParent()) {
			floatWindowManager.removeView(floatLayout);
			floatLayout = null;
		}

		// Gives the local save helper an application context, which the bind and verify requests
		// use later to read the stored account.
		KKUULocalSaveHelper.getInstance().setContext(activity.getApplicationContext());

		floatWindowManager = activity.getWindowManager();

		floatLayout = (ViewGroup) customResourceMgmt.getLayout("lw_float_view");
		// The button is found by its tag, so the layout must hold an ImageButton tagged float_ib.
		ImageButton floatImgbg = (ImageButton) floatLayout.findViewWithTag("float_ib");

		Drawable floatImgbgRes = customResourceMgmt.getDrawable("jy_35wan_logo", false);
		ResourceUtils.setBackground(floatImgbg, floatImgbgRes);

		wmParams = createWMParames();

		// An existing dialog is kept here; doAccountInfo is what refreshes it with new data.
		if(floatDialog == null){
			floatDialog = createFloatDialog();
		}

		floatWindowManager.addView(floatLayout, wmParams);

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = activity.getResources().getDisplayMetrics().density;
		// Both values equal 45 dp; FullScreenHeight serves as the button height in the vertical
		// math below.
		final int FullScreenHeight = (int) (45 * density);
		final int floatButtonSize = (int) (45 * density);

		Display mDisplay = floatWindowManager.getDefaultDisplay();

		// The button starts hidden; it stays invisible until jyShowFloatView is called with isshow
		// true.
		floatLayout.setVisibility(View.GONE);

		// 空闲一段时间后把悬浮窗半隐藏到屏幕边缘
		floatViewIdelHandler = new Handler(activity.getApplicationContext().getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				final int SCREEN_WIDTH = mDisplay.getWidth();

				// Only message 10 from the idle thread tucks the button, and only while the button
				// is attached and shown; the side is picked by which half of the screen x is in.
				if (msg.what == 10 && null != wmParams && null != floatWindowManager && isShowFloatView()) {
					if (wmParams.x < SCREEN_WIDTH / 2) {
						// Tucks the button so only a third of its width stays on screen. For
						// example, with density 2, floatButtonSize is 90, so x becomes -60 on the
						// left edge, or SCREEN_WIDTH - 30 on the right edge.
						wmParams.x = (-floatButtonSize * 2 / 3);
					} else {
						wmParams.x = SCREEN_WIDTH - floatButtonSize / 3;
					}
					floatWindowManager.updateViewLayout(floatLayout, wmParams);
				}
			}
		};

		floatImgbg.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				final int SCREEN_WIDTH = mDisplay.getWidth();
				final int SCREEN_HEIGHT = mDisplay.getHeight();

				switch (event.getAction()) {
				// Pausing the idle counter with -2 stops a tuck from happening while the finger is
				// down; the local press point is kept as the drag threshold origin.
				case MotionEvent.ACTION_DOWN:
					floatViewIdelTime = -2;
					isMoveEvent = false;
					downx = event.getX();
					downy = event.getY();

					break;
				case MotionEvent.ACTION_CANCEL:
					isMoveEvent = false;
					break;
				case MotionEvent.ACTION_UP:
					// 点击时切换菜单；拖动结束时吸附到最近的左右边缘
					floatViewIdelTime = 1;

					// Tap path: a tucked button is first pulled back to its edge, and only a tap
					// on an untucked button toggles the menu.
					if (!isMoveEvent) {
						if (event.getRawX() > SCREEN_WIDTH / 2) {
							// After a right-side tuck, x is greater than SCREEN_WIDTH -
							// floatButtonSize, so this branch detects the tucked state.
							if (wmParams.x > SCREEN_WIDTH - floatButtonSize) {
								wmParams.x = SCREEN_WIDTH - floatButtonSize;
								floatWindowManager.updateViewLayout(floatLayout, wmParams);
								break;
							} else {
								// A showing menu is closed; otherwise doAccountInfo fetches data
								// and shows a rebuilt menu, so each opening makes a network round
								// trip.
								if (floatDialog != null && floatDialog.isShowing()) {
									floatDialog.dismiss();
									break;
								} else if (floatDialog != null && !floatDialog.isShowing()) {

                                    doAccountInfo(activity);
								}
							}
						} else {
							// A left tuck leaves x at minus two thirds of the button size, so any
							// negative x means tucked on the left.
							if (wmParams.x < 0) {
								wmParams.x = 0;
								floatWindowManager.updateViewLayout(floatLayout, wmParams);
								break;
							} else {
								if (floatDialog != null && floatDialog.isShowing()) {
									floatDialog.dismiss();
									break;
								} else if (floatDialog != null && !floatDialog.isShowing()) {
                                    doAccountInfo(activity);
								}
							}
						}
					} else {
						// Drag end: the button is centred on the finger, kept off the bottom edge,
						// then snapped to the nearest side.
						wmParams.x = ((int) event.getRawX() - floatButtonSize / 2);
						wmParams.y = ((int) event.getRawY() - FullScreenHeight / 2);
						// Keeps the button clear of the bottom edge; with density 2 the button is
						// 90 px, so on a 1080 px high screen a release at rawY 1050 gives y 1005,
						// the gap of 75 is under 90, and y becomes 1080 - 135 = 945.
						if ((SCREEN_HEIGHT - wmParams.y) < FullScreenHeight) {
							wmParams.y = (SCREEN_HEIGHT - FullScreenHeight * 3 / 2);
						}

						// Which side it snaps to depends on the release point, not the button's
						// current x: past the middle it docks flush right, otherwise at x 0.
						if (event.getRawX() > SCREEN_WIDTH / 2) {
							wmParams.x = SCREEN_WIDTH - floatButtonSize;
						} else {
							wmParams.x = 0;
						}

						floatWindowManager.updateViewLayout(floatLayout, wmParams);
					}

					break;

				case MotionEvent.ACTION_MOVE:
					float x = event.getX();
					float y = event.getY();
					
					// Moves smaller than 20 px on both axes count as jitter, so a slightly shaky
					// tap still opens the menu.
					if (Math.abs((x - downx)) > 20 || Math.abs((y - downy)) > 20) {
						isMoveEvent = true;
						// While dragging, the button follows the raw finger position, offset by a
						// quarter of its width and its full height.
						wmParams.x = ((int) event.getRawX() - floatButtonSize / 2 / 2);
						wmParams.y = ((int) event.getRawY() - FullScreenHeight);

						floatWindowManager.updateViewLayout(floatLayout, wmParams);

						// Any real drag closes an open menu so it does not stay detached from the
						// moving button.
						setFloatMenuDismiss();
					}

					break;
				default:
					break;
				}
				// Returning false lets the ImageButton's own touch handling, such as its pressed
				// state, still run.
				return false;
			}
		});
	}


    /**
     * Wires a four-item menu layout: each item gets a normal and a pressed drawable and a colour
     * selector for its text, and all items share one listener.
     */
    private void setFloatMenuClick(View view) {
    	
    	final LinearLayout users_ly = (LinearLayout) view.findViewWithTag("float_menu_users_ly");
    	final LinearLayout gift_ly = (LinearLayout) view.findViewWithTag("float_menu_gift_ly");
    	final LinearLayout switch_ly = (LinearLayout) view.findViewWithTag("float_menu_switch_ly");
    	final LinearLayout service_ly = (LinearLayout) view.findViewWithTag("float_menu_customserver_ly");
    	
    	ImageView users_im = (ImageView) view.findViewWithTag("float_menu_users_im");
    	ImageView gift_im = (ImageView) view.findViewWithTag("float_menu_gift_im");
    	ImageView switch_im = (ImageView) view.findViewWithTag("float_menu_switch_im");
    	ImageView service_im = (ImageView) view.findViewWithTag("float_menu_customserver_im");
    	
    	final ImageView del_im = (ImageView) view.findViewWithTag("float_menu_del_im");
    	
    	TextView users_tv = (TextView) view.findViewWithTag("float_menu_users_tv");
    	TextView gift_tv = (TextView) view.findViewWithTag("float_menu_gift_tv");
    	TextView switch_tv = (TextView) view.findViewWithTag("float_menu_switch_tv");
    	TextView service_tv = (TextView) view.findViewWithTag("float_menu_customserver_tv");

    	Drawable users_res = customResourceMgmt.getStatusDrawable("jy_menu_users_n", "jy_menu_users_p", false);
    	Drawable gift_res = customResourceMgmt.getStatusDrawable("jy_menu_gift_n", "jy_menu_gift_p", false);
    	Drawable switch_res = customResourceMgmt.getStatusDrawable("jy_menu_switch_n", "jy_menu_switch_p", false);
    	Drawable service_res = customResourceMgmt.getStatusDrawable("jy_menu_customserver_n", "jy_menu_customserver_p", false);
    	
    	Drawable del_res = customResourceMgmt.getDrawable("jy_menu_del", false);
    	
    	ResourceUtils.setBackground(users_im, users_res);
    	ResourceUtils.setBackground(gift_im, gift_res);
    	ResourceUtils.setBackground(switch_im, switch_res);
    	ResourceUtils.setBackground(service_im, service_res);
    	
    	ResourceUtils.setBackground(del_im, del_res);
    	
    	users_tv.setTextColor(customResourceMgmt.createSelector("#F6FF02", "#ffffff"));
    	gift_tv.setTextColor(customResourceMgmt.createSelector("#F6FF02", "#ffffff"));
    	switch_tv.setTextColor(customResourceMgmt.createSelector("#F6FF02", "#ffffff"));
    	service_tv.setTextColor(customResourceMgmt.createSelector("#F6FF02", "#ffffff"));
    	
    	View.OnClickListener clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setFloatMenuDismiss();
				
				// Every click first closes the menu; the delete icon does nothing more.
				if (v == del_im) {
					return;
				}
				
				int fragType = 0;
				
				// Maps the tapped item to the fragment_type extra: users 16, gift 15, switch 17,
				// customer service 14; any other view just returns.
				if(v == users_ly){
					fragType = 16;
				}else if(v == gift_ly){
					fragType = 15;
				}else if(v == switch_ly){
					fragType = 17;
				}else if(v == service_ly){
					fragType = 14;
				}else{
					return;
				}
				
				Intent intent = new Intent();
				Context context =  v.getContext();
				intent.setClass(context, JooYuuSDKAcitivity.class);
				// FLAG_ACTIVITY_NEW_TASK lets the start work even when the view's context is not
				// an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("fragment_type", fragType);
				context.startActivity(intent);
			}
		};
    	
    	users_ly.setOnClickListener(clickListener);
    	gift_ly.setOnClickListener(clickListener);
    	switch_ly.setOnClickListener(clickListener);
    	service_ly.setOnClickListener(clickListener);
    	
    	del_im.setOnClickListener(clickListener);
    	
    }

    /**
     * Kept as fields so RequestBindMobile and TimeCount can update these views after the dialog is
     * built; each rebuild points them at the newest dialog's views.
     */
    private TextView phone_tv,bind_tv,send_vcode_tv;
    private LinearLayout bind_phone_layout;
    /**
     * Fills the menu dialog from the account fields and binds one listener to its clickable views;
     * the listener switches between the user-info and customer-service tabs and their sub-panels,
     * and starts the recharge, gift, verify code and bind requests.
     */
    private void setFloatLiMaoClick(View view) {

        ImageView logo_close         = (ImageView) view.findViewWithTag("logo_close");
        final TextView user_info_tv      = (TextView) view.findViewWithTag("user_info_tv");
        final TextView kefu_tv         = (TextView) view.findViewWithTag("kefu_tv");
        final LinearLayout title_botton_layout = (LinearLayout) view.findViewWithTag("title_botton_layout");
        final TextView gift_tv         = (TextView) view.findViewWithTag("gift_tv");
        TextView account_info_tv      = (TextView) view.findViewWithTag("account_info_tv");
        TextView pingtai_zhanghu_tv      = (TextView) view.findViewWithTag("pingtai_zhanghu_tv");
        final TextView band_phone_tv      = (TextView) view.findViewWithTag("band_phone_tv");
        kefu_qq_tv  = (TextView) view.findViewWithTag("kefu_qq_tv");
        account_info_layout = (LinearLayout) view.findViewWithTag("account_info_layout");
        TextView account_id_tv      = (TextView) view.findViewWithTag("account_id_tv");
        TextView limaobi_tv      = (TextView) view.findViewWithTag("limaobi_tv");
        TextView limaobi_recharge_tv      = (TextView) view.findViewWithTag("limaobi_recharge_tv");
        TextView jifen_tv      = (TextView) view.findViewWithTag("jifen_tv");
        phone_tv      = (TextView) view.findViewWithTag("phone_tv");
         bind_tv      = (TextView) view.findViewWithTag("bind_tv");
        TextView email_tv      = (TextView) view.findViewWithTag("email_tv");
        bind_phone_layout = (LinearLayout) view.findViewWithTag("bind_phone_layout");
        final EditText phone_et       = (EditText) view.findViewWithTag("phone_et");
        final EditText vcode_et       = (EditText) view.findViewWithTag("vcode_et");
        send_vcode_tv       = (TextView) view.findViewWithTag("send_vcode_tv");
        final TextView sure_tv       = (TextView) view.findViewWithTag("sure_tv");

        // The customer service panel shows the contact value from JyConstanst.kf_info.
        kefu_qq_tv.setText("客服Line:" + JyConstanst.kf_info);

        jifen_tv.setText(points);
        account_id_tv.setText(account_id);
        email_tv.setText(mail);
        limaobi_tv.setText(limao_coin);
        // A mobile that is null, empty or "0" counts as not bound.
        if(mobile != null && !TextUtils.isEmpty(mobile) && !mobile.equals("0")) {
            phone_tv.setText(mobile);
            bind_tv.setVisibility(View.GONE);
        }else{
            bind_tv.setVisibility(View.VISIBLE);
        }
        bind_tv.setVisibility(View.GONE);

        android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The checks are independent ifs, but each compares v with a different view, so
                // only one branch runs per click.
                if(v == logo_close){
                setFloatMenuDismiss();
                }
                if(v == user_info_tv){
                    user_info_tv.setTextColor(Color.parseColor("#467fbf"));
                    kefu_tv.setTextColor(Color.parseColor("#ffffff"));
					ResourceUtils.setBackground(user_info_tv, customResourceMgmt.getDrawable("bg_float_write_corners", false));
                    ResourceUtils.setBackground(kefu_tv, null);

                    account_info_layout.setVisibility(View.VISIBLE);
                    kefu_qq_tv.setVisibility(View.GONE);
                    bind_phone_layout.setVisibility(View.GONE);

                    title_botton_layout.setVisibility(View.VISIBLE);
                }
                // The service tab hides the account panel, the bind panel and the lower title bar,
                // and shows only the contact line.
                if(v == kefu_tv){
                    user_info_tv.setTextColor(Color.parseColor("#ffffff"));
                    kefu_tv.setTextColor(Color.parseColor("#467fbf"));
					ResourceUtils.setBackground(user_info_tv,null);
					ResourceUtils.setBackground(kefu_tv,customResourceMgmt.getDrawable("bg_float_write_corners", false));
                    account_info_layout.setVisibility(View.GONE);
                    kefu_qq_tv.setVisibility(View.VISIBLE);
                    bind_phone_layout.setVisibility(View.GONE);

                    title_botton_layout.setVisibility(View.GONE);
                }
                // The account info entry switches to the user-info tab and also opens the SDK
                // activity with fragment_type 16.
                if(v == account_info_tv){
                    user_info_tv.setTextColor(Color.parseColor("#467fbf"));
                    kefu_tv.setTextColor(Color.parseColor("#ffffff"));
					ResourceUtils.setBackground(user_info_tv, customResourceMgmt.getDrawable("bg_float_write_corners", false));
					ResourceUtils.setBackground(kefu_tv, null);

                    account_info_layout.setVisibility(View.VISIBLE);
                    kefu_qq_tv.setVisibility(View.GONE);
                    bind_phone_layout.setVisibility(View.GONE);

                    title_botton_layout.setVisibility(View.VISIBLE);

                    Intent intent = new Intent();
                    intent.setClass(activity, JooYuuSDKAcitivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("fragment_type", 16);
                    activity.startActivity(intent);
                }
                // Recharge and gift taps only start their requests; the web page opens from the
                // callback on success.
                if(v == limaobi_recharge_tv){
                    dolmCoinUrl(activity);
                }
                if(v == gift_tv){
                    doGiftUrl(activity);
                }
                if(v == pingtai_zhanghu_tv){
                    pingtai_zhanghu_tv.setTextColor(Color.parseColor("#467fbf"));
                    band_phone_tv.setTextColor(Color.parseColor("#b5b5b5"));
                    account_info_layout.setVisibility(View.VISIBLE);
                    kefu_qq_tv.setVisibility(View.GONE);
                    bind_phone_layout.setVisibility(View.GONE);

                }
                if(v == band_phone_tv){
                    pingtai_zhanghu_tv.setTextColor(Color.parseColor("#b5b5b5"));
                    band_phone_tv.setTextColor(Color.parseColor("#467fbf"));
                    account_info_layout.setVisibility(View.GONE);
                    kefu_qq_tv.setVisibility(View.GONE);
                    bind_phone_layout.setVisibility(View.VISIBLE);

                }
                if(v == bind_tv){
                    account_info_layout.setVisibility(View.GONE);
                    kefu_qq_tv.setVisibility(View.GONE);
                    bind_phone_layout.setVisibility(View.VISIBLE);

                }
                // The verify code is only requested once the trimmed phone number is non-empty.
                if(v == send_vcode_tv){

                    String phone = phone_et.getText().toString().trim();
                    if(TextUtils.isEmpty(phone)){
                        JyUtil.showTip(activity,"手機號碼不能為空！");
                        return;
                    }
                    requestVerifyCode(phone);

                }
                // Binding needs both the trimmed phone and the code to be non-empty before the
                // request is sent.
                if(v == sure_tv){
                    String phone = phone_et.getText().toString().trim();
                    String vcode = vcode_et.getText().toString().trim();
                    if(TextUtils.isEmpty(phone)){
                        JyUtil.showTip(activity,"手機號碼不能為空！");
                        return;
                    }
                    if(TextUtils.isEmpty(vcode)){
                        JyUtil.showTip(activity,"驗證碼不能為空！");
                        return;
                    }
                    requestBindMobile(phone, vcode);

                }

            }

        };

        logo_close.setOnClickListener(clickListener);
        user_info_tv.setOnClickListener(clickListener);
        kefu_tv.setOnClickListener(clickListener);
        account_info_tv.setOnClickListener(clickListener);
        limaobi_recharge_tv.setOnClickListener(clickListener);
        bind_tv.setOnClickListener(clickListener);
        send_vcode_tv.setOnClickListener(clickListener);
        sure_tv.setOnClickListener(clickListener);
        gift_tv.setOnClickListener(clickListener);
        pingtai_zhanghu_tv.setOnClickListener(clickListener);
        band_phone_tv.setOnClickListener(clickListener);

    }

    /**
     * Sends the bind request for the account stored in KKUULocalSaveHelper; the callback keeps the
     * phone so it can show it once the server accepts it.
     */
    private void requestBindMobile(String phone,String vcode){

        RequestBindMobile callback = new RequestBindMobile(phone);
        KKUUApiManager.getInstance().callSdkBindMobile(activity, KKUULocalSaveHelper.getInstance().getKkuuAccount(),phone,vcode,callback);

    }


    /**
     * Handles the bind result on the UI thread: it always shows the server's msg and updates the
     * views only on code 0.
     */
    class RequestBindMobile implements IKKUUSDKRequestCallback{
        String phoneNumber;
        public RequestBindMobile(String phoneNumber){
            this.phoneNumber = phoneNumber;

        }
        @Override
        public void onKKUUSDKRequestCallback(final Map<String, Object> mapForJson) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int code = (int) mapForJson.get("code");
                    String msg = (String) mapForJson.get("msg");
                    JyUtil.showTip(activity,msg);
                    // On success the new number replaces mobile and the dialog returns to the
                    // account panel with the bind panel hidden.
                    if(code == 0){
                        mobile = phoneNumber;
                        if(mobile != null && !TextUtils.isEmpty(mobile) && !mobile.equals("0")) {
                            phone_tv.setText(mobile);
                        bind_tv.setVisibility(View.GONE);
                        }else{
                            bind_tv.setVisibility(View.VISIBLE);
                    }
                    bind_tv.setVisibility(View.GONE);

                    account_info_layout.setVisibility(View.VISIBLE);
                    kefu_qq_tv.setVisibility(View.GONE);
                    bind_phone_layout.setVisibility(View.GONE);
                }
                }
            });
        }
    }

    /**
     * Requests an SMS code with the purpose key bind_mobile_code for the stored account and the
     * given phone.
     */
    private void requestVerifyCode(String phone){

        RequestVerifyCodeCallback callback = new RequestVerifyCodeCallback();
        KKUUApiManager.getInstance().callSdkSendVerifyCode(activity , "bind_mobile_code", KKUULocalSaveHelper.getInstance().getKkuuAccount(),phone,callback);
    }

    /**
     * On code 0 it starts a 60 second countdown that ticks each second and blocks repeated code
     * requests; the server's msg is shown in every case.
     */
    class RequestVerifyCodeCallback implements IKKUUSDKRequestCallback{
        @Override
        public void onKKUUSDKRequestCallback(final Map<String, Object> mapForJson) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int code = (int) mapForJson.get("code");
                    String msg = (String) mapForJson.get("msg");
                    JyUtil.showTip(activity,msg);
                    if(code == 0){
                        TimeCount mCountDownTimer = new TimeCount(60 *1000 , 1000);
                        mCountDownTimer.start();
                    }
                }
            });
        }

    }


    /**
     * Countdown for the send-code view: it disables the view on each tick and re-enables it when
     * time runs out.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            send_vcode_tv.setClickable(false);
            // Shows whole seconds left; for example, 45 300 ms remaining gives 45300 / 1000 = 45.
            send_vcode_tv.setText("  " + millisUntilFinished / 1000 + "秒後可重新獲取  ");
        }

        @Override
        public void onFinish() {
            // Restores the original label and makes the view clickable again.
            send_vcode_tv.setText("獲取驗證碼");
            send_vcode_tv.setClickable(true);
        }
    }



	/**
	 * 显示浮动窗口
	 * @param x
	 *            equals 0 停靠左侧
	 * @param zb_heigh
	 *            屏幕高度百分比 0.5
	 * @param isshow
	 *            true 显示; false 隐藏
	 */
	public void jyShowFloatView(int x, double zb_heigh, boolean isshow) {

		// Showing is refused until jyCreateFloatView has attached the button; the message text
		// comes from the helper's resource lookup.
		if (null == floatWindowManager || null == floatLayout || null == floatLayout.getParent()) {
			Log.e("showFloatView", "" + KKUULocalSaveHelper.getInstance().getReflectResource().getResApkString("show_floatviwe_before_create"));

			return;
		}

		// The layout is made visible first, so isShowFloatView inside startFloatViewIdelTime sees
		// it shown and does not bail out.
		if (isshow) {
			floatLayout.setVisibility(View.VISIBLE);

			Display mDisplay = floatWindowManager.getDefaultDisplay();
			final int SCREEN_WIDTH = mDisplay.getWidth();
			final int SCREEN_HEIGHT = mDisplay.getHeight();

			// Any non-zero x docks the button to the right edge of the screen.
			if (x == 0) {
				wmParams.x = x;
			} else {
				wmParams.x = SCREEN_WIDTH - wmParams.width;
			}

			// Starts the idle thread at most once per created button. It then runs until
			// destroyFloatView sets isExitSDK.
			startFloatViewIdelTime();

			// zb_heigh is a fraction of the screen height; for example, 0.5 on a 1920 px high
			// screen gives y 960.
			wmParams.y = (int) (SCREEN_HEIGHT * zb_heigh);

			floatWindowManager.updateViewLayout(floatLayout, wmParams);
		} else {
			floatLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts the idle thread when the button is shown and none is running; if the button is not
	 * shown, isShowFloatView also pauses the counter.
	 */
	private void startFloatViewIdelTime() {
		if (!isShowFloatView()) {
			return;
		}

		// A running thread is reused, so showing the button again does not start a second one.
		if (null != idelThread) {
			return;
		}
		isExitSDK = false;

		idelThread = new Thread(new Runnable() {

			@Override
			public void run() {
				Log.e("floatViewIdelTime", "" + floatViewIdelTime);

				while (true) {
					try {
						// The thread ticks every 1.5 s; starting from 1, the counter passes 10
						// after ten ticks, so an untouched shown button tucks after about 15 s.
						Thread.sleep(1500);
						
						// The identity check makes an old thread return once idelThread has been
						// cleared or replaced.
						if (isExitSDK || idelThread != Thread.currentThread()) {
							return;
						}

						// Counting happens only while the counter is positive and the button is
						// shown; otherwise isShowFloatView sets the counter to -2.
						if (floatViewIdelTime > 0 && isShowFloatView()) {
							floatViewIdelTime++;
							// After sending the tuck message the counter is set to -2, so no more
							// messages go out until the next touch ends.
							if (floatViewIdelTime > 10) {
								floatViewIdelHandler.sendEmptyMessage(10);
								floatViewIdelTime = -2;
							}
						}
					} catch (InterruptedException e) {

						// An interrupt is only logged, and the loop keeps going until one of the
						// exit checks holds.
						JyLog.e(e.getMessage(), e);
					}

				}
			}
		});
		idelThread.start();

	}

	/**
	 * Closes the menu only when it is open; a null or hidden dialog is left as it is.
	 */
	private void setFloatMenuDismiss() {
        if (floatDialog != null && floatDialog.isShowing()) {
            floatDialog.dismiss();

        }
	}

	/**
	 * Shown means the layout exists and isShown is true, which requires it and all its parents to
	 * be visible and attached.
	 */
	private boolean isShowFloatView() {
		View layout = floatLayout;
		if (null != layout && layout.isShown()) {
			return true;
		}

		// Side effect: a hidden or missing button pauses the idle counter, so tucking never fires
		// while it is out of view.
		floatViewIdelTime = -2;

		return false;
	}

	/**
	 * 销毁浮动窗口
	 */
	public void destroyFloatView() {
		// Detaching only happens while the layout is attached, as in jyCreateFloatView.
		if (null != floatLayout && null != floatWindowManager && null != floatLayout.getParent()) {
			floatWindowManager.removeView(floatLayout);
		}

		// Both the flag and the cleared thread field make the idle thread return after its current
		// sleep; the cleared field also lets a later show start a new thread.
		isExitSDK = true;
		idelThread = null;
		setFloatMenuDismiss();
		// The menu is dismissed before the reference is dropped; after this, jyShowFloatView only
		// logs until jyCreateFloatView runs again.
		floatDialog = null;

		floatLayout = null;
		floatWindowManager = null;
		wmParams = null;
	}
}
