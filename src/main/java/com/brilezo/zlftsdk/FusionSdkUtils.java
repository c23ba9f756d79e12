/*
 * Static bridge from text messages to the HLSDK singleton: public entry points turn JSON or
 * boolean strings into SDK objects and pass them to private do* helpers, which make the SDK calls.
 * Every call uses the activities stored by initCreate, so initCreate must run before initSDK or
 * any other call. initSDK registers an SDKDemoListener, which reports results back later. Exit
 * either hands off to the SDK's own exit flow or shows a local confirmation dialog.
 */
package com.brilezo.zlftsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.allalio.hlsdk.HLSDK;
import com.allalio.hlsdk.entity.GameRoleInfo;
import com.allalio.hlsdk.entity.InitParams;
import com.allalio.hlsdk.entity.PayParams;

import org.json.JSONObject;

public class FusionSdkUtils {

	private static String app_id = "YOUR_APP_ID"; // TODO replace with your app_id
	private static String app_key = "YOUR_APP_KEY"; // TODO replace with your app_key

	/**
	 * Set by initCreate and reused by every SDK call and by the exit dialog; being static, a later
	 * initCreate replaces it for all callers.
	 */
	private static Activity _activity;
	private static SDKDemoMainActivity _mainActivity;

	public static void initCreate(Activity activity, SDKDemoMainActivity mainActivity){
		_activity = activity;
		_mainActivity = mainActivity;
	}
	
	public static void initSDK(){
		doInitSDK();
	}
	
	public static void login(){
		doLogin();
	}
	
	public static void logout(){
		doLogout();
	}
	
	/**
	 * Expects a JSON object string; missing keys fall back to optDouble's NaN, optInt's 0 and
	 * optString's empty string rather than throwing, so only malformed JSON reaches the catch,
	 * which logs and drops the order without calling the SDK.
	 */
	public static void pay(String msg){
		try {
			JSONObject json = new JSONObject(msg);
			PayParams params = new PayParams();
			params.setPayMoney(json.optDouble("pay_money")); // 金额
			params.setGoodsName(json.optString("goods_name")); // 商品名称
			params.setGoodsDesc(json.optString("goods_desc")); // 商品描述
			params.setGoodsId(json.optString("goods_id")); // 商品id
			params.setCpNotifyUrl(json.optString("cp_notify_url"));
			params.setCpOrderId(json.optString("cp_order_id"));
			params.setCpExt(json.optString("cp_ext")); // 额外参数
			params.setExchangeGoldRate(json.optInt("exchange_gold_rate"));
			params.setPayType(json.optInt("pay_type"));
			
			// 角色信息随订单一起提交
			GameRoleInfo gRole = new GameRoleInfo();
			gRole.setRoleID(json.optString("role_id"));
			gRole.setRoleName(json.optString("role_name"));
			gRole.setRoleLevel(json.optInt("role_level"));
			gRole.setServerID(json.optInt("server_id"));
			gRole.setServerName(json.optString("server_name"));
			gRole.setVipLevel(json.optInt("vip_level"));
			// The family name comes from the role_family key here, whereas submitGameRoleInfo
			// reads family_name.
			gRole.setFamilyName(json.optString("role_family"));
			gRole.setCoinNum(json.optString("role_coin"));
			doPay(_activity, params, gRole);
		} catch (Exception e) {
			Log.v("androidSdk", "支付 json 解析错误 e: " + e.getMessage());
		}
	}
	
	public static void exit(){
		doExit();
	}
	
	public static void submitGameRoleInfo(String msg){
		try {
			JSONObject json = new JSONObject(msg);
			
			GameRoleInfo info = new GameRoleInfo();
			info.setRoleID(json.optString("role_id"));
			info.setRoleName(json.optString("role_name"));
			info.setRoleLevel(json.optInt("role_level"));
			info.setServerID(json.optInt("server_id"));
			info.setServerName(json.optString("server_name"));
			info.setVipLevel(json.optInt("vip_level"));
			info.setFamilyName(json.optString("family_name"));
			info.setCoinNum(json.optString("role_coin"));
			info.setDataType(json.optInt("data_type"));
			info.setCreateRoleTime(json.optLong("create_time"));
			doSubmitGameRoleInfo(info);
		} catch (Exception e) {
			Log.v("androidSdk", "提交角色信息 json 解析错误 e: " + e.getMessage());
		}
	}
	
	/**
	 * parseBoolean yields true only for the text true in any letter case; null or any other text
	 * hides the float view.
	 */
	public static void showFloatView(String msg){
		boolean isShow = Boolean.parseBoolean(msg);
		doShowFloatView(isShow);
	}
	
	private static void doInitSDK(){
		InitParams params = new InitParams(app_id, app_key);
		// The listener gets both activities so that its init-success callback can record the
		// result on the main activity.
		HLSDK.getInstance().init(_activity, params, new SDKDemoListener(_activity, _mainActivity));
	}
	
	private static void doLogin(){
		HLSDK.getInstance().login(_activity);
	}
	
	private static void doLogout(){
		HLSDK.getInstance().logout(_activity);
	}
	
	private static void doPay(Activity activity, PayParams params, GameRoleInfo roleInfo){
		HLSDK.getInstance().pay(activity, params, roleInfo);
	}
	
	private static void doExit(){
		// When the SDK says it will show its own exit dialog, it handles the whole exit; otherwise
		// the local dialog below asks the player.
		if (HLSDK.getInstance().isShowExitDialog()) {
			HLSDK.getInstance().exit(_activity);
		} else {
			showGameExitDialog(_activity);
		}
	}
	
	private static void doSubmitGameRoleInfo(GameRoleInfo roleInfo){
		HLSDK.getInstance().submitGameRoleInfo(_activity, roleInfo);
	}
	
	private static void doShowFloatView(boolean isShow){
		HLSDK.getInstance().showFloatView(_activity, isShow);
	}
	
	private static void showGameExitDialog(final Activity activity) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		alertDialog.setTitle("退出");
		alertDialog.setMessage("現在還早，要不要再玩一會？");
		alertDialog.setCancelable(true);
		// Does nothing beyond letting the dialog close, so the game carries on.
		alertDialog.setPositiveButton("繼續", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		alertDialog.setNeutralButton("退出遊戲", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();  
				// Finishing the activity alone would leave the process running; System.exit(0)
				// ends it at once.
				System.exit(0);
			}
		});
		alertDialog.show();
	}
}
