/*
 * Registers a new account and then logs the user in. The fragment finds its views by tag, checks
 * the account and both password fields, and sends the credentials to KKUUApiManager with
 * "new_account" while a non-cancellable wait dialog is shown. The reply arrives in
 * onKKUUSDKRequestCallback, which closes the dialog and then works on the UI thread. On success it
 * records the account, stores an encrypted password row in the local jyid_game table and finishes
 * login through the adapter; on failure it sets a failure state and notifies the SDK listener.
 * Login state is written to KKUULocalSaveHelper as 1008 on send, 10001 on success, 10002 on
 * failure and 10003 on cancel.
 */
package com.allalio.hlsdk.sdks.kkuusdk.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allalio.hlsdk.adapter.BaseAdapter;
import com.allalio.hlsdk.adapter.IAdapterCallback;
import com.allalio.hlsdk.define.JySDKStateCode;
import com.allalio.hlsdk.entity.LoginInfo;
import com.allalio.hlsdk.helper.FsLocalSaveHelper;
import com.allalio.hlsdk.listener.SDKListener;
import com.allalio.hlsdk.net.JyNetUtil;
import com.allalio.hlsdk.resource.utils.CustomResourceMgmt;
import com.allalio.hlsdk.resource.utils.ResourceUtils;
import com.allalio.hlsdk.sdks.kkuusdk.net.KKUUApiManager;
import com.allalio.hlsdk.sdks.kkuusdk.utils.KKUUFloatView;
import com.allalio.hlsdk.sdks.kkuusdk.utils.KKUULocalSaveHelper;
import com.allalio.hlsdk.sql.LwSQLiteOpenHelper;
import com.allalio.hlsdk.util.JyUtil;

import java.util.Date;
import java.util.Map;

/**
 * All clickable views share this single listener, and onClick tells them apart by comparing object
 * identity.
 */
public class JyRegisterFragment extends JyBaseFragment implements View.OnClickListener{


    private ImageView login_fragment_logo_im,delImageView,backImageView;
    private CheckBox eyeCheckBox,eye2CheckBox,checkUserAgreement;
    private EditText accountEditText,psdEditText,psd2EditText;
    private TextView mobileRegTextView;
    private Button registerButton;

    private LinearLayout lookUserAgreement;

    /**
     * Filled by registerLogin; the success callback reads the edit texts again instead of using
     * these.
     */
    private String accountValue,passwordValue;
    /**
     * Time in ms of the last accepted click; onClick drops any click within 500 ms of it, and a
     * dropped click does not move it.
     */
    private long failTime = 0;
    /**
     * Created in onCreate, used by insertOrUpdate to open the database, and closed through
     * onDestroy.
     */
    private LwSQLiteOpenHelper mLwSQLiteOpenHelper;

    /**
     * A new dialog is built on every register attempt; it is closed by its cancel button or by the
     * request callback.
     */
    private Dialog waitLoginDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Passes the layout resource name to the base fragment, which initView below depends on.
        super.onCreate(savedInstanceState, "jy_kkuu_fragment_register_layout");
        mLwSQLiteOpenHelper = new LwSQLiteOpenHelper(getActivity());
        //设置标志位,旋转屏幕用
        ((JooYuuSDKAcitivity)getActivity()).setCurrentFragmentType(13);
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        // Each view is found by its tag string rather than its id, so every tag must exist in the
        // layout; findViewWithTag returns null otherwise, and the drawable or listener calls below
        // would then throw.
        login_fragment_logo_im = (ImageView) view.findViewWithTag("login_fragment_logo_im");
        delImageView = (ImageView) view.findViewWithTag("register_fragment_delete_im");
        backImageView = (ImageView) view.findViewWithTag("register_fragment_back_im");
        eyeCheckBox = (CheckBox) view.findViewWithTag("register_fragment_eye1_ck");
        eye2CheckBox = (CheckBox) view.findViewWithTag("register_fragment_eye2_ck");
        ImageView userIconImageView = (ImageView) view.findViewWithTag("register_fragment_et_user_im");
        ImageView keyIconImageView = (ImageView) view.findViewWithTag("register_fragment_et_key_im");
        ImageView key2IconImageView = (ImageView) view.findViewWithTag("register_fragment_et_key2_im");
        mobileRegTextView = (TextView) view.findViewWithTag("register_fragment_phone_tv");
        registerButton = (Button) view.findViewWithTag("register_fragment_register_btn");
        LinearLayout accountLayout = (LinearLayout) view.findViewWithTag("register_fragment_account_ly");
        LinearLayout passwordLayout = (LinearLayout) view.findViewWithTag("register_fragment_password_ly");
        LinearLayout passwordAgainLayout = (LinearLayout) view.findViewWithTag("register_fragment_password_again_ly");
        checkUserAgreement = (CheckBox) view.findViewWithTag("check_user_agreement");
        lookUserAgreement = (LinearLayout) view.findViewWithTag("look_user_agreement");
        accountEditText = (EditText) view.findViewWithTag("register_fragment_account_et");
        psdEditText = (EditText) view.findViewWithTag("register_fragment_password_et");
        psd2EditText = (EditText) view.findViewWithTag("register_fragment_password_again_et");

        //设置背景图片
        setImageViewSrc(login_fragment_logo_im,"jy_35wan_login_im");

        setImageViewSrc(delImageView,"jy_delete_bg");

        setImageViewSrc(backImageView,"denglu_fanhui");

        setImageViewSrc(userIconImageView,"jy_et_user");

        setImageViewSrc(keyIconImageView,"jy_et_key");

        setImageViewSrc(key2IconImageView, "jy_et_key");

        // Each eye checkbox gets a two-state drawable and starts in the unchecked state.
        ResourceUtils.setCheckBoxBackground(eyeCheckBox, crMgmt.getCheckStatusDrawable("denglu_yincang", "denglu_xianshi", false));
        ResourceUtils.setCheckBoxBackground(eye2CheckBox, crMgmt.getCheckStatusDrawable("denglu_yincang", "denglu_xianshi", false));

        // checkUserAgreement gets no listener; its state is read only when the register button is
        // clicked.
        delImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);

        mobileRegTextView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        lookUserAgreement.setOnClickListener(this);

        // Each eye checkbox controls only its own password field.
        setIsShowPsdBoxState(eyeCheckBox, psdEditText);
        setIsShowPsdBoxState(eye2CheckBox, psd2EditText);

        setPromptMsg(mobileRegTextView, "你也可以選擇", "手機號碼注冊", "#07a5ff");
    }

    /**
     * Joins the two strings and colours only the second one; Color.parseColor throws
     * IllegalArgumentException if the colour string cannot be parsed.
     */
    private void setPromptMsg(TextView mTextView, String prefixText, String highlightText, String color) {
        int prefixLength;
        int finalStrLength;
        if (!TextUtils.isEmpty(prefixText) && !TextUtils.isEmpty(highlightText)) {
            char[] prefixChars = prefixText.toCharArray();
            // These lengths are counts of UTF-16 chars, the same as String.length(); for the call
            // in initView both strings have 6 chars, so the colour runs from 6 to 12.
            prefixLength = prefixChars.length;

            StringBuffer finalMssage = new StringBuffer();
            finalMssage.append(prefixText).append(highlightText);

            char[] finalStrs = finalMssage.toString().toCharArray();
            finalStrLength = finalStrs.length;

            SpannableStringBuilder style = new SpannableStringBuilder(finalMssage.toString());
            // The colour span covers only the second string. For example, with a 6-char prefixText and a
            // 5-char highlightText, the span runs from 6 to 11. If either string is empty, the text is left
            // unchanged.
            style.setSpan(new ForegroundColorSpan(Color.parseColor(color)), prefixLength, finalStrLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextView.setText(style);
        }
    }

    private void setIsShowPsdBoxState(CheckBox checkBox, final EditText psdEditText){
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked shows the password as plain text and unchecked masks it; until the first
                // toggle, the field keeps the transformation set by the layout.
                if (isChecked){
                    //选中,显示密码
                    psdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else {
                    //否则相反
                    psdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }


    /**
     * 创建弹出对话框
     */
    private void createCustomLoginLoadingDialog() {
        // The translucent no-title theme makes the dialog overlay the fragment without a title
        // bar.
        waitLoginDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        View dialogLayout = CustomResourceMgmt.getInstance(getActivity()).getLayout("jy_custom_reg_wait_dialog");
        Button cancelButton = (Button) dialogLayout.findViewWithTag("jy_login_cancel_bt");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling sets state 10003 and disconnects JyNetUtil before closing the dialog.
                KKUULocalSaveHelper.getInstance().setLoginState(10003);
                JyNetUtil.disconnect();
                waitLoginDialog.dismiss();
            }
        });
        waitLoginDialog.setContentView(dialogLayout);
        // With cancelable false, the back key cannot close the dialog; only the cancel button or
        // the callback can.
        waitLoginDialog.setCancelable(false);
        waitLoginDialog.show();
    }

    /**
     * 注册功能
     * @param account
     * @param password
     */
    private void userRegister(String account,String password){
        // The state is set and the dialog created before the request is sent, so the callback
        // always finds a dialog to dismiss.
        KKUULocalSaveHelper.getInstance().setLoginState(1008);
        createCustomLoginLoadingDialog();
        // This fragment is passed as the last argument; its onKKUUSDKRequestCallback below handles
        // the reply.
        KKUUApiManager.getInstance().callSdkLoginOrRegister(getActivity(), account, password, "new_account", this);
    }

    @Override
    public void onClick(View v) {
        // Example: clicks at 1000 and 1300 ms give 300, which is not over 500, so the second is
        // ignored; a click at 1600 gives 600 and is accepted. Because failTime starts at 0, the
        // first click always passes.
        if(System.currentTimeMillis() - failTime > 500){
            failTime = System.currentTimeMillis();
        }else{
            return;
        }

        // Both the delete icon and the back icon return to the login screen.
        if (v == delImageView || v == backImageView){
            backLogin();

        } else if(v == mobileRegTextView){
        } else if (v == registerButton){
            // The agreement box must be ticked before any field is checked.
            if (checkUserAgreement.isChecked()) {
                registerLogin();
            } else {
                JyUtil.showTip(getActivity(), "請先同意使用者協定!");
            }

        } else if (v == lookUserAgreement) {
            // LiMaoWebActivity reads the "title" and "url" extras in its onCreate.
            Intent intent = new Intent(getActivity(), LiMaoWebActivity.class);
            intent.putExtra("title", "使用者協定");
            intent.putExtra("url", "https://sdk.portal.example/agreement/user_agreement.html");
            getActivity().startActivity(intent);
        }

    }

    /**
     * 点击返回,进入登录界面
     */
    private void backLogin(){
        // The flag is set on the new login fragment before it is shown.
        JyLoginRegFragment loginRegFragment = new JyLoginRegFragment();
        loginRegFragment.setIsRegViewBack(true);
        // Only the container's id is taken from the "lwsdk" layout, and it serves as the replace
        // target.
        final View containerView = CustomResourceMgmt.getInstance(getActivity()).getLayout("lwsdk").findViewWithTag("container");
        // replace removes this fragment from the container instead of stacking the login screen
        // above it.
        getActivity().getSupportFragmentManager().beginTransaction().replace(containerView.getId(),loginRegFragment).commit();
    }

    /**
     * 注册并登录
     */
    private void registerLogin(){
        // Values are trimmed before their lengths are checked; for example, "  abc12 " becomes
        // "abc12", which has 5 chars and is rejected.
        accountValue = accountEditText.getText().toString().trim();
        passwordValue = psdEditText.getText().toString().trim();
        String passwordAgainValue = psd2EditText.getText().toString().trim();
        if ((accountValue.length() < 6) || (passwordValue.length() < 6)) {
            JyUtil.showTip(getActivity(), "帳號和密碼不能少於6位");
        } else {
            // The confirmation field must also have at least 6 chars, and the same message is
            // shown if it does not.
            if ((passwordAgainValue.length() < 6) || (passwordAgainValue.length() < 6)) {
                JyUtil.showTip(getActivity(), "帳號和密碼不能少於6位");
            } else {
                // 密码格式检验
                if (JyUtil.isAWPwdFormat(passwordValue)) {
                    // 账号格式检验
                    if (JyUtil.isAWAccountFormat(accountValue)) {
                        // 前后密码一致性检验
                        if (passwordValue.equals(passwordAgainValue)) {
                            // Checks run in this order: password format, then account format, then
                            // whether both passwords match. Only the message for the first failed
                            // check is shown.
                            userRegister(accountValue,passwordValue);
                        } else {
                            JyUtil.showTip(getActivity(), "前後密碼不一致");
                        }
                    } else {
                        JyUtil.showTip(getActivity(), "帳號只能為數位、字母和_");
                    }
                } else {
                    JyUtil.showTip(getActivity(), "密碼只能為數位和字母");
                }
            }
        }
    }

    /**
     * 本地保存
     *
     * @param db
     * @param account
     * @param game_pwd
     */
    private void insertOrUpdateSub(SQLiteDatabase db, String account, String game_pwd) {
        // Returns without writing anything if the database is null or already closed.
        if (db == null || !db.isOpen()) {
            return;
        }
        // Looks up a row by account; if one exists it is updated, otherwise a new row with the
        // account is inserted.
        Cursor cursor = db.query("jyid_game", null, "account=?", new String[]{account}, null, null, null);
        if (cursor.moveToNext()) { // have,update
            ContentValues cv = new ContentValues();
            cv.put("game_id", KKUULocalSaveHelper.getInstance().getAppId());
            // Stores the time as milliseconds since the epoch.
            cv.put("last_login_time", new Date().getTime());
            cv.put("game_pwd", game_pwd);
            db.update("jyid_game", cv, "account=?", new String[]{account});
        } else {
            // no,insert
            ContentValues cv = new ContentValues();
            cv.put("game_id", KKUULocalSaveHelper.getInstance().getAppId());
            cv.put("last_login_time", new Date().getTime());
            cv.put("account", account);
            cv.put("game_pwd", game_pwd);
            db.insert("jyid_game", null, cv);
        }

        // The cursor is closed after both branches, while the database stays open until onDestroy.
        cursor.close();
    }

    /**
     * 插入或更新本地数据库
     * @param account
     * @param pwd
     */
    private void insertOrUpdate(String account, String pwd) {
        // The password is encrypted with the key "jysdk", and only the encrypted form reaches the
        // table.
        String game_pwd = JyUtil.encrypt(pwd, "jysdk");

        SQLiteDatabase db = mLwSQLiteOpenHelper.getWritableDatabase();
        insertOrUpdateSub(db, account, game_pwd);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLwSQLiteOpenHelper != null){
            // getWritableDatabase returns the helper's database so it can be closed here.
            mLwSQLiteOpenHelper.getWritableDatabase().close();
        }
    }


    @Override
    public void onKKUUSDKRequestCallback(final Map<String, Object> mapForJson) {
        // The base callback runs before this fragment's handling.
        super.onKKUUSDKRequestCallback(mapForJson);
        // The dialog is dismissed before the result is handled; it can already be gone if the user
        // cancelled.
        if (waitLoginDialog != null && waitLoginDialog.isShowing()) {
            waitLoginDialog.dismiss();
        }
        // Moves onto the UI thread, because the block reads edit texts and starts UI work.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cast to Integer is unboxed, so a reply with no "code" entry would throw
                // NullPointerException.
                int code = (Integer) mapForJson.get("code");
                String loginToken = (String) mapForJson.get("login_token");
                String accountName = (String) mapForJson.get("account_name");
                String accountId = (String) mapForJson.get("account_id");
                String msg = (String) mapForJson.get("err_msg");
                // A code of 0 means success; any other value takes the failure branch.
                if (code == 0) {
                    //KKUU登录注册成功
                    KKUULocalSaveHelper.getInstance().setKkuuAccount(accountName);
                    FsLocalSaveHelper.getInstance().setAccountId(accountId);

                    // Stores what the fields hold when the callback runs, not the values that were
                    // validated.
                    insertOrUpdate(accountEditText.getText().toString().trim(), psdEditText.getText().toString().trim());

                    KKUULocalSaveHelper.getInstance().setLoginState(10001);
                    // KKUU登录注册成功，调用接口afterLoginSDK

                    BaseAdapter adapter = KKUULocalSaveHelper.getInstance().getAdapterHelper();
                    // 调用SDK登录接口获取到登录信息
                    LoginInfo loginInfo = new LoginInfo(accountId, loginToken);
                    // 调用登录, 完成登录注册流程
                    adapter.afterLoginSDK(getActivity(), loginInfo, new IAdapterCallback() {
                        // 登录完成后关闭当前界面
                        @Override
                        public void onCallback() {
                            // The activity is finished only after the adapter reports that login
                            // is done.
                            getActivity().finish();
                        }
                    });

                    // The floating view is created only when the adapter's app activity exists and
                    // is not finishing.
                    if (adapter.getAppActivity() != null && !adapter.getAppActivity().isFinishing()) {
                        KKUUFloatView.getInstance().jyCreateFloatView(adapter.getAppActivity());
                        KKUUFloatView.getInstance().jyShowFloatView(0, 0.7, true);
                    }
                } else {
                    // KKUU登录注册失败
                    KKUULocalSaveHelper.getInstance().setLoginState(10002);
                    // The listener may be absent, and in that case the failure is only recorded as
                    // state 10002.
                    SDKListener listener = FsLocalSaveHelper.getInstance().getFsListener();
                    if (null != listener) {
                        listener.onLoginFailed(2, JySDKStateCode.JYFUSIONSDK_LOGIN_FAIL, msg);
                    }
                }
            }
        });
    }
}
