/*
 * Account screen that shows the current user id and two rows, one for binding a phone and one for
 * changing the password. Each row opens its fragment by adding it on top in the activity's
 * container, and the back and close icons both finish the whole activity.
 */
package com.allalio.hlsdk.sdks.kkuusdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allalio.hlsdk.resource.base.BaseFragment;
import com.allalio.hlsdk.resource.utils.CustomResourceMgmt;
import com.allalio.hlsdk.sdks.kkuusdk.utils.KKUUSDKHelper;

/**
 * 账号界面
 */
public class JyUsersFragment extends BaseFragment implements View.OnClickListener{

    /**
     * The logo is kept as a field, while the remaining icons and texts in initView are local
     * because they are styled only once.
     */
    private ImageView login_fragment_logo_im,backImageView,delImageView;
    private RelativeLayout bindLayout,modifyLayout;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Passes the layout resource name to the base fragment, which initView depends on.
        super.onCreate(savedInstanceState, "jy_kkuu_fragment_users_layout");
        //设置标志位,旋转屏幕用
        ((JooYuuSDKAcitivity)getActivity()).setCurrentFragmentType(16);
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        // Views are found by tag, so each tag string must exist in the layout; a missing tag gives
        // null, and the calls below would then throw.
        login_fragment_logo_im = (ImageView) view.findViewWithTag("login_fragment_logo_im");
        bindLayout = (RelativeLayout) view.findViewWithTag("users_fragment_bind_phone_rl");
        modifyLayout = (RelativeLayout) view.findViewWithTag("users_fragment_modify_psd_rl");
        backImageView = (ImageView) view.findViewWithTag("users_fragment_back_im");
        delImageView = (ImageView) view.findViewWithTag("users_fragment_delete_im");
        TextView bindPhoneTextView = (TextView) view.findViewWithTag("users_fragment_bind_phone_tv");
        TextView modifyPsdTextView = (TextView) view.findViewWithTag("users_fragment_modify_psd_tv");
        ImageView bindArrowImageView = (ImageView) view.findViewWithTag("users_fragment_bind_phone_arrow_im");
        ImageView modifyArrowImageView = (ImageView) view.findViewWithTag("users_fragment_modify_psd_arrow_im");

        TextView versionTextView = (TextView) view.findViewWithTag("users_fragment_version_tv");

        TextView accountTextView = (TextView) view.findViewWithTag("users_fragment_account_tv");

        setImageViewSrc(login_fragment_logo_im,"jy_35wan_login_im");

        setImageViewSrc(backImageView,"jy_title_back");

        setImageViewSrc(delImageView,"denglu_guanbi");

        // These rows get a left-side icon, not an image source.
        setTextViewDrawableLeft(bindPhoneTextView, "jy_bind_phone");

        setTextViewDrawableLeft(modifyPsdTextView,"jy_settings");

        setImageViewSrc(bindArrowImageView,"jy_arrow_right");

        setImageViewSrc(modifyArrowImageView,"jy_arrow_right");

        // The text and arrow views get no listener, so only their parent layouts respond to
        // clicks.
        bindLayout.setOnClickListener(this);
        modifyLayout.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        delImageView.setOnClickListener(this);
        // 显示账号
        String userId = KKUUSDKHelper.getUserId() == null?"":KKUUSDKHelper.getUserId();
        // A null user id becomes empty and leaves the label blank; otherwise the "account_name"
        // string resource is put before the id, so an id of 12345 shows that text followed by
        // 12345.
        accountTextView.setText((userId.isEmpty() ? "" : (crMgmt.getStringRes("account_name") + userId)));
    }

    @Override
    public void onClick(View v) {
        // Both icons close the whole activity, not just this fragment.
        if (v == backImageView || v == delImageView){
            getActivity().finish();
        } else if (v == bindLayout){
            JyBindMobileFragment bindMobileFragment = new JyBindMobileFragment();
            Bundle bundle = new Bundle();
            // The bind fragment receives false under the exact key "iS_FINISH".
            bundle.putBoolean("iS_FINISH", false);
            bindMobileFragment.setArguments(bundle);
            final View containerView = CustomResourceMgmt.getInstance(getActivity()).getLayout("lwsdk").findViewWithTag("container");
            // add, not replace, is used, so this fragment stays in the container under the new
            // one.
            getActivity().getSupportFragmentManager().beginTransaction().add(containerView.getId(),bindMobileFragment).commit();

        } else if (v == modifyLayout){
            // The password fragment is created with no arguments.
            JyModifyPsdFragment modifyPsdFragment = new JyModifyPsdFragment();
            final View containerView = CustomResourceMgmt.getInstance(getActivity()).getLayout("lwsdk").findViewWithTag("container");
            getActivity().getSupportFragmentManager().beginTransaction().add(containerView.getId(), modifyPsdFragment).commit();
        }
    }
}
