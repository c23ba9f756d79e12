/*
 * Lets a logged-in account change its password. initView binds the fields, buttons and eye check
 * boxes by tag, shows the stored account, and prefills the old password from the local SQLite
 * table. Submitting checks the new password locally and sends it through KKUUApiManager with this
 * fragment as the callback. On a success reply the new password is encrypted and written to the
 * app database, and also to an external copy of the database when that file already exists. The
 * fragment then removes itself and shows the server's message. Every button action goes through
 * one debounced onClick.
 */
package com.allalio.hlsdk.sdks.kkuusdk.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allalio.hlsdk.resource.utils.ResourceUtils;
import com.allalio.hlsdk.sdks.kkuusdk.net.KKUUApiManager;
import com.allalio.hlsdk.sdks.kkuusdk.utils.KKUULocalSaveHelper;
import com.allalio.hlsdk.sql.LwSQLiteOpenHelper;
import com.allalio.hlsdk.util.JyUtil;

import java.io.File;
import java.util.Date;
import java.util.Map;

/**
 * Serves as the click listener for its own buttons and as the request callback passed in
 * modifyPwdRequest.
 */
public class JyModifyPsdFragment extends JyBaseFragment implements View.OnClickListener
{
    private CheckBox  eyeCheckBox; // 是否显示密码的复选框，点击可切换
    private CheckBox  eye2CheckBox;
    private CheckBox  eye3CheckBox;
    private ImageView delImageView; // 删除按钮
    private ImageView backImageView; // 返回按钮
    private ImageView login_fragment_logo_im; // logo图片

    private Button   cancelButton; // 取消按钮
    private Button   submitButton; //确定按钮
    private TextView accountTextView;   // 用户名
    private EditText originPsdEditText; // 原密码
    private EditText newPsdEditText;    //  新密码
    private EditText againPsdEditText; // 再次输入

    private String accountName; // 用户名

    /**
     * Starts at 0, so the first click always passes the 500 ms gap check in onClick.
     */
    private    long   failTime = 0L;// 上次按钮点击后时间

    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState,"jy_kkuu_fragment_modify_psd_layout");
        ((JooYuuSDKAcitivity)getActivity()).setCurrentFragmentType(18);
    }

    @Override
    public void initView(View parentView)
    {
        super.initView(parentView);
        login_fragment_logo_im = (ImageView) parentView.findViewWithTag("login_fragment_logo_im");
        delImageView = (ImageView) parentView.findViewWithTag("modify_psd_fragment_delete_im");
        backImageView = (ImageView) parentView.findViewWithTag("modify_psd_fragment_back_im");
        eyeCheckBox = (CheckBox) parentView.findViewWithTag("modify_psd_fragment_eye1_ck");
        eye2CheckBox = (CheckBox) parentView.findViewWithTag("modify_psd_fragment_eye2_ck");
        eye3CheckBox = (CheckBox) parentView.findViewWithTag("modify_psd_fragment_eye3_ck");
        ImageView userImageView = (ImageView) parentView.findViewWithTag("modify_psd_fragment_et_key_im");
        ImageView newKeyImageView = (ImageView) parentView.findViewWithTag("modify_psd_fragment_et_new_key_im");
        ImageView newKey2ImageView = (ImageView) parentView.findViewWithTag("modify_psd_fragment_et_new_key2_im");

        LinearLayout oldPasswordLayout = (LinearLayout) parentView.findViewWithTag("modify_psd_fragment_password_old_ly");
        LinearLayout newPasswordLayout = (LinearLayout) parentView.findViewWithTag("modify_psd_fragment_password_new_ly");
        LinearLayout againPasswordLayout = (LinearLayout) parentView.findViewWithTag("modify_psd_fragment_password_again_ly");

        accountTextView = (TextView) parentView.findViewWithTag("modify_psd_fragment_account_tv");
        cancelButton = (Button) parentView.findViewWithTag("modify_fragment_cancel_btn");
        submitButton = (Button) parentView.findViewWithTag("modify_fragment_none_btn");
        originPsdEditText = (EditText) parentView.findViewWithTag("modify_psd_fragment_password_old_et");
        newPsdEditText = (EditText) parentView.findViewWithTag("modify_psd_fragment_password_new_et");
        againPsdEditText = (EditText) parentView.findViewWithTag("modify_psd_fragment_password_again_et");

        setImageViewSrc(login_fragment_logo_im,"jy_35wan_login_im");
        setImageViewSrc(delImageView,"jy_delete_bg");
        setImageViewSrc(backImageView, "denglu_fanhui");
        setImageViewSrc(userImageView,"jy_et_user");
        setImageViewSrc(newKeyImageView,"jy_et_key");
        setImageViewSrc(newKey2ImageView,"jy_et_key");

        ResourceUtils.setCheckBoxBackground(eyeCheckBox,crMgmt.getCheckStatusDrawable("denglu_yincang", "denglu_xianshi", false));
        ResourceUtils.setCheckBoxBackground(eye2CheckBox,crMgmt.getCheckStatusDrawable("denglu_yincang", "denglu_xianshi", false));
        ResourceUtils.setCheckBoxBackground(eye3CheckBox,crMgmt.getCheckStatusDrawable("denglu_yincang", "denglu_xianshi", false));

        delImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        setIsShowPsdBoxState(eyeCheckBox,originPsdEditText);
        setIsShowPsdBoxState(eye2CheckBox,newPsdEditText);
        setIsShowPsdBoxState(eye3CheckBox,againPsdEditText);

        // Cached here and used later to guard the request; the label is set only when the account
        // is non-empty.
        this.accountName = KKUULocalSaveHelper.getInstance().getKkuuAccount();
        if(!TextUtils.isEmpty(this.accountName))
            this.accountTextView.setText(KKUULocalSaveHelper.getInstance().getKkuuAccount());
        // Prefills the old-password field with the locally saved password, or with nothing when
        // getPassWord returns null.
        originPsdEditText.setText(getPassWord());
    }

    /**
     * 处理密码显示复选框是否被选中
     * @param ck 复选框CheckBox
     * @param et 编辑框EditText
     */
    private void setIsShowPsdBoxState(CheckBox ck, final EditText et)
    {
        // Each box controls only the field passed with it: checked shows the text plainly,
        // unchecked masks it.
        ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    //显示密码
                    et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                else
                {
                    //隐藏密码
                    et.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    private void modifyPwdRequest(String old_psd, String new_psd)
    {
        // Without a cached account no request is sent and only a toast is shown.
        if(TextUtils.isEmpty(this.accountName))
        {
            Toast.makeText(this.getActivity(), "對不起，您還沒有登錄哦！", Toast.LENGTH_SHORT).show();
            return ;
        }
        // 发送请求
        KKUUApiManager.getInstance().callSdkModifyPwd(getActivity(),this.accountName,old_psd,new_psd,this);
    }

    /**
     * Reads the saved password for the current account from the app database, or returns null when
     * there is no account or no matching row.
     */
    private String getPassWord(){
        String userName = KKUULocalSaveHelper.getInstance().getKkuuAccount();

        if(userName!=null && userName.length()>0){
            LwSQLiteOpenHelper openHelper = new LwSQLiteOpenHelper(getActivity());
            SQLiteDatabase sqliteDb = openHelper.getWritableDatabase();
            // Only the first matching row is read, even if several rows share the account.
            Cursor c = sqliteDb.query("jyid_game", null,  "account=?",  new String[]{userName},null, null, null);
            String  password = null;
            if (c.moveToNext()){
                password =  c.getString(c.getColumnIndex("game_pwd"));
                // Null or blank values are returned as stored, without decryption.
                if(password!=null && password.trim().length()>0){
                    password = JyUtil.decrypt(password,"jysdk");
                }
            }
            c.close();
            sqliteDb.close();
            return password;
        }
        return  null;
    }

    /**
     * Writes the already-encrypted password for an account into the given database, updating the
     * existing row or inserting a new one; the caller still owns and closes the database.
     */
    private void insertOrUpdateSub(SQLiteDatabase sqliteDb, String userName, String password){

        // Does nothing when the database is null or already closed.
        if(null!=sqliteDb && sqliteDb.isOpen()){
            Cursor c = sqliteDb.query("jyid_game", null,  "account=?",  new String[]{userName},null, null, null);
            ContentValues values;
            // The update keeps the account column and refreshes game_id, login time and password;
            // the insert also sets the account.
            if(c.moveToNext()) { // 游戏帐号存在 直接更新密码和登录时间
                values = new ContentValues();
                values.put("game_id",  KKUULocalSaveHelper.getInstance().getAppId());
                values.put("last_login_time",  new Date().getTime());
                values.put("game_pwd",  password);
                sqliteDb.update("jyid_game", values, "account=?", new String[]{userName});
            }
            else{ // 不存在 插入
                values = new ContentValues();
                values.put("game_id",  KKUULocalSaveHelper.getInstance().getAppId());
                values.put("last_login_time",  new Date().getTime());
                values.put("account",  userName);
                values.put("game_pwd",  password);
                sqliteDb.insert("jyid_game",null,values);
            }
            c.close();
        }
    }

    /**
     * 插入或更新数据
     * @param userName 游戏帐号
     * @param password 游戏密码
     */
    private void insertOrUpdate(String userName, String password)
    {
        SQLiteDatabase sqliteDb ;
        // Encrypted once before both writes, so both databases receive the same stored text.
        password = JyUtil.encrypt(password,"jysdk");

        // The external copy is written only when storage is mounted and the file already exists;
        // it is never created here.
        if(JyUtil.isSDMOUNTED()){ // sdcard上已有数据库时同步写入
            File sd = Environment.getExternalStorageDirectory();
            File path = new File(sd, "hlqiqiqigamesdk/db");
            File file = new File(path, "jygame_sdk.db");
            if(file.exists()){
                sqliteDb = SQLiteDatabase.openOrCreateDatabase(file.getPath(), null );
                insertOrUpdateSub(sqliteDb,userName,password);
                if(sqliteDb.isOpen())
                    sqliteDb.close();
            }
        }
        {
            // This block runs unconditionally, so the app-private database is updated whether or
            // not the external copy was.
            LwSQLiteOpenHelper openHelper = new LwSQLiteOpenHelper(getActivity());
            sqliteDb = openHelper.getWritableDatabase();
            insertOrUpdateSub(sqliteDb,userName,password);
            if(sqliteDb.isOpen())
                sqliteDb.close();
        }
    }

    private void backJyUsersFragment()
    {
        // Removes only this fragment from the host's support fragment manager; the host activity
        // stays open.
        getActivity().getSupportFragmentManager().beginTransaction()
                .remove(this)
                .commit();
    }

    private void modifyPsdLogic()
    {
        String oldPsdStr = originPsdEditText.getText().toString().trim();
        String newPsdStr = newPsdEditText.getText().toString().trim();
        String againPsdStr = againPsdEditText.getText().toString().trim();

        // Checks run in order: length, then allowed characters, then match. For example, "abc12"
        // stops at the first check with a 5-character length, because trimming happens before
        // counting.
        if (newPsdStr.length() < 6)
        {
            JyUtil.showTip(getActivity(), "密碼不能少於6位");
            return;
        }
        if (!JyUtil.isAWPwdFormat(newPsdStr))
        {
            JyUtil.showTip(getActivity(), "密碼只能為數位和字母");
            return;
        }
        // 前後不一致
        if (!newPsdStr.equals(againPsdStr))
        {
            JyUtil.showTip(getActivity(), "前後密碼不一致");
            return;
        }

        // The old password is sent as typed, trimmed, with no checks of its own here.
        modifyPwdRequest(oldPsdStr,newPsdStr);
    }

    @Override
    public void onClick(View v)
    {
        // Clicks closer than 500 ms to the last accepted one are dropped. A click at t=1000 is
        // accepted; one at t=1300 is ignored because the gap is 300.
        if (System.currentTimeMillis() - failTime > 500)
        {
            failTime = System.currentTimeMillis();
            // Delete, back and cancel all just close this screen.
            if (v == delImageView || v == backImageView)
            {
                backJyUsersFragment();
            }
            else if (v == cancelButton)
            {
                backJyUsersFragment();
            }
            else if (v == submitButton)
            {
                modifyPsdLogic();
            }
        }
    }

    @Override
    public void onKKUUSDKRequestCallback(final Map<String, Object> mapForJson)
    {
        super.onKKUUSDKRequestCallback(mapForJson);
        // Posted to the UI thread because the work reads an edit field, changes fragments and
        // shows a tip.
        getActivity().runOnUiThread(new Runnable() {
            public void run()
            {
                // The reply must carry "code" as an Integer; a missing value fails when it is
                // unboxed to int.
                final int resCode = (Integer) mapForJson.get("code");
                String resMsg     = (String) mapForJson.get("msg");

                // Only code 0 is handled here; any other code adds nothing in this method beyond
                // what the base call did.
                if (resCode == 0)
                {
                    // After setting the flag, the new password is read again from the field at
                    // reply time and trimmed the same way as when it was sent.
                    KKUULocalSaveHelper.getInstance().setModifyPwd(true);
                    // 修改成功插入数据
                    insertOrUpdate(KKUULocalSaveHelper.getInstance().getKkuuAccount(), newPsdEditText.getText().toString().trim());

                    // Closes the screen first, then shows the server message as a tip.
                    backJyUsersFragment();
                    JyUtil.showTip(getActivity(), resMsg);
                }
            }
        });
    }
}
