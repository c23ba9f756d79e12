/*
 * Hosts the SDK's account screens in one activity. It inflates the lwsdk layout from
 * CustomResourceMgmt, and on a fresh start the fragment_type extra picks which fragment to add to
 * the container view. It tracks the screen type currently shown. On types 11 and 13
 * (JyLoginRegFragment and JyRegisterFragment), Back reports a cancelled login to the SDK listener.
 * A second Back within two seconds exits the SDK, finishes the collected activities and ends the
 * process.
 */
package com.allalio.hlsdk.sdks.kkuusdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.allalio.hlsdk.define.JySDKStateCode;
import com.allalio.hlsdk.helper.FsLocalSaveHelper;
import com.allalio.hlsdk.listener.SDKListener;
import com.allalio.hlsdk.resource.utils.CustomResourceMgmt;
import com.allalio.hlsdk.sdks.kkuusdk.utils.KKUULocalSaveHelper;
import com.allalio.hlsdk.sdks.kkuusdk.utils.KKUUSDKHelper;
import com.allalio.hlsdk.util.JyActivityCollector;

@SuppressLint("NewApi")
public class JooYuuSDKAcitivity extends FragmentActivity
{

    /**
     * Time of the last Back press that showed the exit prompt; starting at 0 means the first press
     * always prompts.
     */
    private long exitTime = 0;
    /**
     * Starts at 11 and is updated from the intent extra and through setCurrentFragmentType.
     */
    private int currentFragmentType = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        JyActivityCollector.addActivity(this);
        Context context=this;
        CustomResourceMgmt mgmt= CustomResourceMgmt.getInstance(context);
        View view= mgmt.getLayout("lwsdk");
        // The layout must contain a view tagged container, whose id is where fragments are added.
        View container=view.findViewWithTag("container");
        setContentView(view);

        // A missing extra defaults to 11, which opens JyLoginRegFragment.
        int type = getIntent().getIntExtra("fragment_type", 11);
        currentFragmentType=type;
        // On recreation the fragment manager restores the earlier fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            // 创建Fragment
            switch (type) {
                case 11:
                    JyLoginRegFragment loginFragment = new JyLoginRegFragment();
                    this.getSupportFragmentManager().beginTransaction().add(container.getId(), loginFragment).commit();
                    break;
                case 16:
                    JyUsersFragment userFragment = new JyUsersFragment();
                    this.getSupportFragmentManager().beginTransaction().add(container.getId(), userFragment).commit();
                    break;
                case 13:
                    JyRegisterFragment registerFragment = new JyRegisterFragment();
                    this.getSupportFragmentManager().beginTransaction().add(container.getId(), registerFragment).commit();
                    break;
                case 15:

                    JyGiftFragment giftFragment = new JyGiftFragment();
                    this.getSupportFragmentManager().beginTransaction().add(container.getId(), giftFragment).commit();
                    break;
                case 14:
                    JyHelpFragment helpFragment = new JyHelpFragment();
                    this.getSupportFragmentManager().beginTransaction().add(container.getId(), helpFragment).commit();
                    break;
                case 17:
                    JyBindMobileFragment bindFragment = new JyBindMobileFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("iS_FINISH", true);
                    bindFragment.setArguments(bundle);
                    this.getSupportFragmentManager().beginTransaction().add(container.getId(), bindFragment).commit();
                    break;
                // An unknown type adds nothing and leaves the container empty.
                default:
                    break;
            }
        }
    }

    /**
     * Back handling reads this value rather than the fragment manager, so a screen change that
     * skips this call leaves the old type in effect.
     */
    public void setCurrentFragmentType(int fragmentType) {
        this.currentFragmentType = fragmentType;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 作意在登入界面禁止返回
            if (currentFragmentType == 11) {
                // 10003 is the state that makes KKUUNetUtil.postRequest drop the result of a code
                // 101 request.
                KKUULocalSaveHelper.getInstance().setLoginState(10003);
                SDKListener listener= FsLocalSaveHelper.getInstance().getFsListener();
                if(listener!=null){
                    listener.onLoginFailed(2, JySDKStateCode.JYFUSIONSDK_LOGIN_CANCEL,"登入取消");
                }
                // Example: with exitTime at 0, a press at 10000 ms shows the toast and stores
                // 10000. A second press at 11500 is 1500 ms later, within 2000, so it exits. A
                // press at 12500 instead would prompt again.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    KKUUSDKHelper.exitKKUU();
                    JyActivityCollector.finishAll();
                    // Ends the process after every collected activity has been told to finish.
                    System.exit(0);
                }
                // Skipping super here keeps Back from reaching the default handling, so the
                // activity stays open.
                return false;
            }
            // Type 13 gets the same handling as type 11.
            if (currentFragmentType == 13) {
            	KKUULocalSaveHelper.getInstance().setLoginState(10003);
                SDKListener listener=FsLocalSaveHelper.getInstance().getFsListener();
                if(listener!=null){
                    listener.onLoginFailed(2, JySDKStateCode.JYFUSIONSDK_LOGIN_CANCEL,"登入取消");
                }
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    KKUUSDKHelper.exitKKUU();
                    JyActivityCollector.finishAll();
                    System.exit(0);
                }
                return false;
            }
        }
        // Other keys, and Back on any other screen type, get the default behaviour.
        return super.onKeyDown(keyCode, event);
    }
}
