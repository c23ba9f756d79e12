/*
 * Base class for the SDK's fragments that turns network replies into on-screen tips. When a
 * fragment is passed as the callback to KKUUNetUtil, onRequestCallback shows the failure text if
 * the transport failed and returns whether it succeeded. onKKUUSDKRequestCallback shows the
 * server's msg for a range of codes. Both do nothing once the fragment has no activity, and they
 * show their tips on the UI thread.
 */
package com.allalio.hlsdk.sdks.kkuusdk.ui;

import android.util.Log;

import com.allalio.hlsdk.inf.INetRequestCallback;
import com.allalio.hlsdk.resource.base.BaseFragment;
import com.allalio.hlsdk.sdks.kkuusdk.inf.IKKUUSDKRequestCallback;
import com.allalio.hlsdk.sdks.kkuusdk.net.KKUUApiManager;
import com.allalio.hlsdk.util.JyUtil;

import java.util.Map;

public class JyBaseFragment extends BaseFragment implements INetRequestCallback ,IKKUUSDKRequestCallback{


    public JyBaseFragment(){
        super();
    }


    @Override
    public boolean onRequestCallback(int requestCode, boolean isNetworkSucc, final String result) {
        // A detached fragment has nowhere to show a tip, so the reply is treated as a failure.
        if(getActivity()==null){
            Log.e("requestcallback","activity is finish");
            return false;
        }
        if(!isNetworkSucc){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // postRequest fills in failure text on every failed attempt, and this generic
                    // tip covers a null result.
                    if (result == null) {
                        JyUtil.showTip(getActivity(), "連接失敗");
                    } else {
                        JyUtil.showTip(getActivity(), result);
                    }
                }
            });

            return false;
        }
        // Returns true only when an attempt got HTTP 200, leaving the body for subclasses to
        // parse.
        return true;
    }

    @Override
    public void onKKUUSDKRequestCallback(Map<String, Object> params) {
        if(getActivity()==null){
            Log.e("requestcallback","activity is finish");
            return;
        }
        // params must hold an Integer under code, since a missing one fails on unboxing.
        final int code=(Integer)params.get("code");
        final String msg=(String)params.get("msg");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only codes below 100 other than 0 show a tip. Example: code 5 or -1 shows msg,
                // while code 0 or 101 stays silent.
                if(code!=0&&code<100){
                    JyUtil.showTip(getActivity(), msg);
                }

            }
        });
    }

    /**
     * Asks sendCaptcha.do for a code sent to phone and shows the answer's msg.
     */
    protected void sendVerifyCode(String action, String account, String phone) {
        // This reply shows msg whatever its code, unlike the code filter in
        // onKKUUSDKRequestCallback above.
        KKUUApiManager.getInstance().callSdkSendVerifyCode(getActivity(), action, account, phone, new IKKUUSDKRequestCallback() {
            @Override
            public void onKKUUSDKRequestCallback(Map<String, Object> mapForJson) {
                JyUtil.showTip(getActivity(), (String) mapForJson.get("msg"));
            }
        });
    }
}
