/*
 * Runs an in-app purchase through the Play Billing client and reports it to the backend.
 * openGooglePay stores the order, role and activity, then doSdkPay asks the backend for a bill. On
 * a normal reply it opens a fresh BillingClient, queries the one product id and launches the
 * billing flow. Results come back to onPurchasesUpdated, because this class is the client's
 * listener; each purchase is sent for verification with the stored bill number and amount, then
 * consumed. All state sits in one shared instance, so every openGooglePay call overwrites the
 * order, activity and bill number used by later callbacks.
 */
package com.allalio.hlsdk.payment.jyoupay;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.allalio.hlsdk.entity.GameRoleInfo;
import com.allalio.hlsdk.entity.GooglePayParams;
import com.allalio.hlsdk.entity.PayParams;
import com.allalio.hlsdk.helper.FsLocalSaveHelper;
import com.allalio.hlsdk.inf.IApiCallback;
import com.allalio.hlsdk.listener.SDKListener;
import com.allalio.hlsdk.net.JyApiManager;
import com.allalio.hlsdk.util.CryptAES;
import com.allalio.hlsdk.util.JyLog;
import com.allalio.hlsdk.util.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  谷歌支付
 */
public class GooglePaymentManager implements PurchasesUpdatedListener {

    /**
     * The tag is the listener interface's simple name, so log lines read
     * "PurchasesUpdatedListener" rather than this class's name.
     */
    private static final String TAG = PurchasesUpdatedListener.class.getSimpleName();

    /**
     * The nested holder class is initialised on first access, and the JVM's class-initialisation
     * locking makes that single creation thread-safe.
     */
    public static GooglePaymentManager getInstance() {
        return GooglePaymentManagerHolder.instance_;
    }

    private BillingClient billingClient;

    private Activity context;

    private PayParams payParams;

    /**
     * Set only by openGooglePay and never cleared here; disposeCachePurchases does nothing until
     * it is true.
     */
    private boolean isOpen =false;

    private GameRoleInfo gameRoleInfo;

    private SkuDetails skuDetail;

    /**
     * Written by the setup callback in initGooglePay; googlePay refuses to launch the flow while
     * it is false.
     */
    private boolean isConnect;

    /**
     * Saved only on the normal-pay path and attached to every purchase sent for verification,
     * including purchases replayed by queryCachePurchases, which carry whichever bill number was
     * stored last.
     */
    private String hlBillNo;
    /**
     * When false, the stored activity is finished after SKU lookup failures, cancellations, other
     * billing errors and each verification reply.
     */
    private boolean firstGooglePay =true;


    private static class GooglePaymentManagerHolder {
        private static final GooglePaymentManager instance_ = new GooglePaymentManager();
    }

    /**
     * Must run before the other methods, since initGooglePay, googlePay and handlePurchase read
     * context and payParams from the fields set here.
     */
    public void openGooglePay(Activity activity, PayParams payParams, GameRoleInfo gameRoleInfo,boolean firstGooglePay){
        this.payParams = payParams;
        this.gameRoleInfo = gameRoleInfo;
        this.context = activity;
        this.isOpen = true;
        this.firstGooglePay =firstGooglePay;
        doSdkPay(activity,payParams,gameRoleInfo);
    }

    public void doSdkPay(final Activity activity, final PayParams payParams, final GameRoleInfo gameRoleInfo) {

        JyApiManager.getInstance().callPayRequest(activity, payParams, gameRoleInfo, new IApiCallback() {
            @Override
            public void onApiCallback(Map<String, Object> result) {
                if (result != null) {
                    // Both values are unboxed from the map, so a reply missing either key throws a
                    // NullPointerException inside the callback.
                    int code = (int) result.get("code");
                    int hl_cz_type = (int) result.get("hl_cz_type");

                    // A type of 1 takes the web-payment branch whatever the code is; any other
                    // type takes the normal path only when code is 0, and otherwise fails.
                    if (code == 0 && hl_cz_type != 1) {//普通支付
                        String encType = (String) result.get("enc_type");
                        String fsBillNo = (String) result.get("hl_bill_no");

                        hlBillNo = fsBillNo;

                        final String jsPayArgs;
                        // With "AES" the pay args arrive as an encrypted string and are decrypted;
                        // with any other type they must already be a JSONObject, or the cast
                        // fails.
                        if(!TextUtils.isEmpty(encType) && encType.equals("AES")){
                            jsPayArgs = CryptAES.AES_Decrypt("AES_KEY_PLACEHOLDER", (String) result.get("pay_args"));
                        } else {
							jsPayArgs = ((JSONObject) result.get("pay_args")).toString();
                        }

                        try {
                            if (TextUtils.isEmpty(jsPayArgs)) {
                                JyLog.e("onPayRequestCallback,api error,payArgs is empty");
                                afterPaySDKFailed(code, "充值API参数不能为空！");
                                return;
                            }

                            // The parsed object is only logged, which checks that the text is
                            // valid JSON; the product id used by initGooglePay comes from
                            // payParams, not from these args.
                            JSONObject jsonObject = new JSONObject(jsPayArgs);
                            Log.d("jsPayArgs",jsonObject.toString());
                            initGooglePay();

                        } catch (JSONException e) {
                            JyLog.e("hlsdkPay exception=" + e.getMessage(), e);
                            afterPaySDKFailed(code, e.getMessage());
                        }

                    } else if (hl_cz_type == 1) {//支付渠道测试支付
                        // Only a first attempt opens LiMaoWebPaymentActivity with the order, role
                        // and bill number; when firstGooglePay is false this branch does nothing.
                        if(firstGooglePay) {
                            String fsBillNo = (String) result.get("hl_bill_no");
                            Log.e("TAG","fsBillNo====="+fsBillNo);

                            Intent intent = new Intent();
                            intent.putExtra("payParams", payParams);
                            intent.putExtra("gameRoleInfo", gameRoleInfo);
                            intent.putExtra("hlBillNo", fsBillNo);
                            intent.setClass(activity, LiMaoWebPaymentActivity.class);//Google 第三方支付
                            activity.startActivity(intent);
                        }

                    } else {//请求支付失败
                        // Passes on the backend's own code and message, so the caller sees the
                        // server's reason.
                        afterPaySDKFailed(code, (String) result.get("msg"));
                    }
                }
            }
        });
    }

    /**
     * 调用支付SDK失败，回调支付结果
     **/
    private static void afterPaySDKFailed(int code, String msg) {
        // Reports through the listener saved in FsLocalSaveHelper; with none registered the
        // failure is only logged.
        SDKListener jySDKListener = FsLocalSaveHelper.getInstance().getFsListener();
        if (jySDKListener != null) {
            jySDKListener.onPayFailed(2, code, msg);
        } else {
            JyLog.e("afterPaySDKFailed，未设置SDK支付监听器,无法回调支付结果");
        }
    }

    private void initGooglePay(){
        // The old connection is closed before a new client replaces it, so only one client at a
        // time delivers results to this listener.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult responseCode) {
                // The progress dialog shown here is dismissed later by googlePay or by a failure
                // branch in getSkuList.
                if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LoadingProgressDialog.getInstance().showProgressDialog(context,"請稍等...");
                    getSkuList(payParams.getGoodsId());
                    isConnect = true;
                } else {
                    isConnect = false;
                    Log.e(TAG,"Google service failed to open"+responseCode.getResponseCode());

                    // On setup failure no dialog is open and the activity is not finished; the
                    // user sees only the toast.
                    Toast.makeText(context,"Google service failed to open",Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    private void getSkuList(String productId){
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // Queries the single goods id as a one-time in-app product.
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult,List<SkuDetails> skuDetailsList) {
                // Only the first returned SKU is bought. An error or an empty list closes the
                // dialog and, on a non-first attempt, finishes the activity.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.e("GooglePayManager","Gain commodity success"+skuDetailsList.size());
                        if (skuDetailsList.size()>0) {
                            skuDetail = skuDetailsList.get(0);
							
							googlePay(skuDetail);
                        } else {
                            LoadingProgressDialog.getInstance().disProgressDialog();
                            if(!GooglePaymentManager.this.firstGooglePay){
                                context.finish();
                            }
                        }
                    }else {
                        LoadingProgressDialog.getInstance().disProgressDialog();
                        if(!GooglePaymentManager.this.firstGooglePay){
                            context.finish();
                        }
                    }
                }else {
                    LoadingProgressDialog.getInstance().disProgressDialog();
                    if(!GooglePaymentManager.this.firstGooglePay){
                        context.finish();
                    }
                }
            }
        });
    }
    public void googlePay(SkuDetails skuDetails){

        // The dialog is dismissed at the end whether or not the flow started, so it never stays
        // open across the purchase screen.
        if(isConnect){
			
			BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
			BillingResult billingResult = billingClient.launchBillingFlow(context,flowParams);
			int result = billingResult.getResponseCode();
			
            if (result != BillingClient.BillingResponseCode.OK) {
				// Code 7 is BillingResponseCode.ITEM_ALREADY_OWNED. Replaying the owned purchases
				// verifies and consumes them, so the product can be bought again on a later try.
				if(result ==7){
					queryCachePurchases();
					Toast.makeText(context,"未能購買,正在處理上一筆訂單！",Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(context,result+":Current region does not support Google payments",Toast.LENGTH_SHORT).show();
				}
			}
        }else{
            Toast.makeText(context,":Current region does not support Google payments",Toast.LENGTH_SHORT).show();
         }
		
		LoadingProgressDialog.getInstance().disProgressDialog();
		
    }
    /**
     * The consume result is not inspected, so a failed consume is not retried here.
     */
    private ConsumeResponseListener acknowledgePurchaseResponseListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String s) {
        }
    };
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) { //支付回调，无论成功失败都会调用
        // Successful purchases are verified one by one. Cancellations and other errors never call
        // the SDK pay listener; they only finish a non-first activity.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);

            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            //用户取消支付回调
            if(!firstGooglePay){
                context.finish();
            }
        } else {
            //其他支付问题回调
            if(!firstGooglePay){
                context.finish();
            }
        }

    }
    /**
     * Builds the verification request from the purchase plus the current order's bill number and
     * pay amount.
     */
    private void handlePurchase(Purchase googlePurchase) { //验签
        String packageName = googlePurchase.getPackageName();
        String token = googlePurchase.getPurchaseToken();
        String productId = googlePurchase.getSku();


        GooglePayParams orderParams = new GooglePayParams();
        orderParams.setProductId(productId);
        orderParams.setPurchaseToken(token);
        orderParams.setPackageName(packageName);
        orderParams.setHlBillNo(hlBillNo);
        orderParams.setTotalFee(String.valueOf(payParams.getPayMoney()));

        notificationServerProcessing(context,orderParams,googlePurchase);
    }
    //处理缓存订单
    public void disposeCachePurchases(Activity activity){
        // Works only after openGooglePay has run. It rebuilds the client on the given activity
        // and, once connected, replays owned purchases through the same verify-and-consume path.
        if(isOpen){
            if (billingClient != null) {
                billingClient.endConnection();
            }
            billingClient = BillingClient.newBuilder(activity)
                    .enablePendingPurchases()
                    .setListener(this).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult responseCode) {
                    if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        queryCachePurchases();
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        }
    }

    private void queryCachePurchases(){

        Purchase.PurchasesResult purchasesResult = null;
        if(billingClient!=null){
            // The query returns its result directly rather than through a callback, so each owned
            // purchase is handled inline.
            purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            List<Purchase> purchases = purchasesResult.getPurchasesList();
            if(purchases!=null){
                for(Purchase purchase: purchases){
                    handlePurchase(purchase);
                }
            }
        }
    }

    private void notificationServerProcessing(final Activity context, GooglePayParams params, final Purchase purchase){

        JyApiManager.getInstance().verificationGooglePay(context, params, new IApiCallback() {
            @Override
            public void onApiCallback(Map<String, Object> result) {
                // The purchase is consumed after any non-null reply, whatever its code. A null
                // reply leaves it unconsumed, so it appears again in the next queryCachePurchases.
                if (result != null) {

                    int code = (int) result.get("code");
                    //上传凭证后消耗
                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    billingClient.consumeAsync(consumeParams, acknowledgePurchaseResponseListener);

                }

                // This runs even when the reply is null, closing the activity passed in, which is
                // the stored context.
                if(!GooglePaymentManager.this.firstGooglePay){
                    context.finish();
                }

            }
        });

    }


}
