/*
 * Runs the SDK's login screen. On each resume it merges the remembered accounts from an
 * external-storage SQLite file and an app-internal SQLite database, copies rows between the two,
 * and prefills the fields with the most recent account, which it may auto-submit. The user can
 * also log in with the typed account, as a guest, or through Google Sign-In, or move to the
 * register or password-recovery fragment. Every login path sets login state 1008, shows a blocking
 * wait dialog and calls KKUUApiManager with this fragment as callback. onKKUUSDKRequestCallback
 * then either saves the account and hands a LoginInfo to the adapter helper, or sets state 10002
 * and reports failure through the SDKListener.
 */
package com.allalio.hlsdk.sdks.kkuusdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.allalio.hlsdk.adapter.BaseAdapter;
import com.allalio.hlsdk.adapter.IAdapterCallback;
import com.allalio.hlsdk.constant.JyConstanst;
import com.allalio.hlsdk.define.JySDKStateCode;
import com.allalio.hlsdk.entity.LoginInfo;
import com.allalio.hlsdk.helper.FsLocalSaveHelper;
import com.allalio.hlsdk.listener.SDKListener;
import com.allalio.hlsdk.net.JyNetUtil;
import com.allalio.hlsdk.resource.utils.CustomResourceMgmt;
import com.allalio.hlsdk.resource.utils.ResourceString;
import com.allalio.hlsdk.resource.utils.ResourceUtils;
import com.allalio.hlsdk.sdks.kkuusdk.adapter.LwAccountListAdapter;
import com.allalio.hlsdk.sdks.kkuusdk.entity.KkuuAccountInfo;
import com.allalio.hlsdk.sdks.kkuusdk.inf.IKKUUSDKRequestCallback;
import com.allalio.hlsdk.sdks.kkuusdk.net.KKUUApiManager;
import com.allalio.hlsdk.sdks.kkuusdk.utils.KKUUFloatView;
import com.allalio.hlsdk.sdks.kkuusdk.utils.KKUULocalSaveHelper;
import com.allalio.hlsdk.sql.LwSQLiteOpenHelper;
import com.allalio.hlsdk.util.JyLog;
import com.allalio.hlsdk.util.JyUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Serves as its own click and list-item listener, so onClick and onItemClick dispatch by comparing
 * the source view with the stored fields.
 */
public class JyLoginRegFragment extends JyBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView delImageView; // 取消
    private ImageView moreImageView; // 更多帐号
    private CheckBox eyeCheckBox; // 显示密码
    private CheckBox isAutoLoginBox; // 是否自动登陆

    private EditText accountEditText; // 帐号
    private EditText psdEditText; // 密码
    private TextView missPsdTextView; // 找回密码
    private Button loginButton; // 登陆
    private Button registerButton; // 注册
    private TextView registerTextView;// 加入我们 和 注册

    private Button quickLoginButton; // 快速登录
    /**
     * Trimmed copies of the fields, taken at each submit and overwritten by every login attempt.
     */
    private String accountValue; // 获取帐号
    private String passwordValue; // 获取密码
    /**
     * Replaced by each createCustomLoginLoadingDialog call; the request callback and the cancel
     * button dismiss whichever instance is current.
     */
    private Dialog waitLoginDialog;

    /**
     * Copy of the account table in external storage; stays null when storage is not mounted or the
     * file is absent, and insertOrUpdateSub returns early for a null or closed handle, so callers
     * need no check.
     */
    private SQLiteDatabase mSDDatabase;
    /**
     * Helper for the app-internal copy of the same table; operationDB closes it and builds a new
     * one on every resume.
     */
    private LwSQLiteOpenHelper mLwSQLiteOpenHelper;
    /**
     * Merged accounts, sorted newest first by operationDB; index 0 feeds the prefill, and the
     * popup adapter gets this same list, so popup positions match indexes here.
     */
    private ArrayList<KkuuAccountInfo> mAccountListData = new ArrayList<KkuuAccountInfo>();
    /**
     * Last popup built; onItemClick ignores clicks while it is still null.
     */
    private PopupWindow window;

    /**
     * Set in onDestroy so initAccountAndPass stops posting UI work to a destroyed fragment.
     */
    private boolean isDestory = false;
    /**
     * Set from outside through setIsRegViewBack; while true, initAccountAndPass prefills but does
     * not auto-submit.
     */
    private boolean isRegBack = false;
    /**
     * Time of the last accepted click, used by onClick for a 500 ms debounce.
     */
    private long failTime = 0;
    /**
     * True from guestLogin until the next request callback, which reads it to fill or clear the
     * fields and then resets it.
     */
    private boolean isGuestLogin = false;

    /**
     * Account name passed in the arguments; initAccountAndPass shows it once with an empty
     * password and then clears it.
     */
    private String RESET_ACCOUNT_NAME = "";
    private ImageView ivGoogleLogin; // google登录
    private ImageView ivFacebookLogin; // facebook登录
    private GoogleSignInOptions gso;
    private GoogleSignInClient googleSignInClient;
    /**
     * Request code for the Google sign-in activity, matched again in onActivityResult.
     */
    private final int GoogleRequestLoginCode = 2;
    /**
     * Passed to requestIdToken so the signed-in account carries an ID token for the server login.
     */
    private final String googleClientID = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com";

    @Override
    public void onCreate(@Nullable Bundle saveInstanceState) {
        // Hands the layout resource name to the base fragment rather than a resource id.
        super.onCreate(saveInstanceState, "jy_35wan_fragment_login_layout");
        // The cast assumes the host activity is JooYuuSDKAcitivity and throws ClassCastException
        // with any other host.
        JooYuuSDKAcitivity jooyuuSDKActivity = (JooYuuSDKAcitivity) getActivity();
        jooyuuSDKActivity.setCurrentFragmentType(11);
        Bundle args = getArguments();
        if (args != null) {
            // getString returns null when the key is absent; the later TextUtils.isEmpty check
            // treats null and "" alike.
            RESET_ACCOUNT_NAME = args.getString("iS_RESET_SUCCESS");
        } else {
            RESET_ACCOUNT_NAME = "";
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Views are found by tag strings; a missing tag yields null, and the listener calls below
        // would then throw.
        ImageView logoImageView = (ImageView) view.findViewWithTag("login_fragment_logo_im");
        delImageView = (ImageView) view.findViewWithTag("login_fragment_delete_im"); // 取消
        ImageView userImageView = (ImageView) view.findViewWithTag("login_fragment_et_user_im");
        ImageView lockImageView = (ImageView) view.findViewWithTag("login_fragment_et_lock");

        moreImageView = (ImageView) view.findViewWithTag("login_fragment_more_account_im"); // 更多帐号
        eyeCheckBox = (CheckBox) view.findViewWithTag("login_fragment_eye_ck"); // 是否显示密码
        isAutoLoginBox = (CheckBox) view.findViewWithTag("login_fragment_autologin_ck"); // 是否自动登陆

        LinearLayout accountLayout = (LinearLayout) view.findViewWithTag("login_fragment_account_ly");
        LinearLayout pswLayout = (LinearLayout) view.findViewWithTag("login_fragment_password_ly");
        accountEditText = (EditText) view.findViewWithTag("login_fragment_account_et"); // 帐号
        psdEditText = (EditText) view.findViewWithTag("login_fragment_password_et"); // 密码
        missPsdTextView = (TextView) view.findViewWithTag("login_fragment_findpassword_tv"); // 找回密码
        loginButton = (Button) view.findViewWithTag("login_fragment_login_btn");
        registerButton = (Button) view.findViewWithTag("login_fragment_register_btn");
        registerTextView = (TextView) view.findViewWithTag("login_fragment_register_tv");

        quickLoginButton = (Button) view.findViewWithTag("login_fragment_quick_btn"); // 快速游戏

        ivFacebookLogin = (ImageView) view.findViewWithTag("iv_facebook_login");
        ivGoogleLogin = (ImageView) view.findViewWithTag("iv_google_login");

        setImageViewSrc(logoImageView, "jy_35wan_login_im");
        setImageViewSrc(delImageView, "denglu_guanbi");
        setImageViewSrc(userImageView, "denglu_zhanghao");
        setImageViewSrc(lockImageView, "denglu_mima");
        setImageViewSrc(moreImageView, "denglu_xiahua");

        // Both check boxes get state drawables built from two named images each.
        ResourceUtils.setCheckBoxBackground(isAutoLoginBox, crMgmt.getCheckStatusDrawable("jy_checkbox_bg_n", "jy_checkbox_bg_p", false)); // 设置是否自动登陆按钮样式
        ResourceUtils.setCheckBoxBackground(eyeCheckBox, crMgmt.getCheckStatusDrawable("denglu_yincang", "denglu_xianshi", false)); // 是否显示密码按钮

        delImageView.setOnClickListener(this);
        moreImageView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        registerTextView.setOnClickListener(this);
        quickLoginButton.setOnClickListener(this);
        missPsdTextView.setOnClickListener(this);

        ivFacebookLogin.setOnClickListener(this);
        ivGoogleLogin.setOnClickListener(this);

        // The auto-login box is restored before the password box and before the Google client is
        // built; none of these depends on the others.
        setIsAutoLoginBoxState();
        setIsShowPsdBoxState();

        // Builds the Google client here so it exists before the Google button can be clicked.
        initGoogleLogin();
    }

    // 设置是否显示密码
    private void setIsShowPsdBoxState() {
        eyeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (checked) {
                    psdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    psdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    // 设置是否自动登陆
    private void setIsAutoLoginBoxState() {
        isAutoLoginBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                // Persists every toggle at once, so the next resume and onStart read the user's
                // latest choice.
                setIsAutologinTag(getActivity(), checked);
            }
        });
        // The listener is attached before setChecked, so restoring a saved true fires it and
        // writes the same value back; a saved false causes no change and no callback.
        Boolean isAutologinTag = getIsAutologinTag(getActivity());
        isAutoLoginBox.setChecked(isAutologinTag);
    }

    private void setIsAutologinTag(Context context, boolean autologinTag) {
        SharedPreferences sp = context.getSharedPreferences("jy_kkuu_sdk_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_auto_login", autologinTag);
        // commit writes synchronously; its boolean result is not checked.
        editor.commit();
    }

    private Boolean getIsAutologinTag(Context context) {
        SharedPreferences sp = context.getSharedPreferences("jy_kkuu_sdk_settings", Context.MODE_PRIVATE);
        // Defaults to false, so auto-login stays off until a login succeeds or the user ticks the
        // box.
        return sp.getBoolean("is_auto_login", false);
    }

    //1为普通登录类型  2为谷歌登录类型    3为FACEBOOK登录类型
    private void setLoginType(Context context, int type) {
        SharedPreferences sp = context.getSharedPreferences("jy_kkuu_sdk_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("login_type", type);
        editor.commit();
    }

    private int getLoginType(Context context) {
        SharedPreferences sp = context.getSharedPreferences("jy_kkuu_sdk_settings", Context.MODE_PRIVATE);
        // Defaults to 0, which matches none of the types 1, 2 or 3, so no auto-login branch runs
        // before a login type has been recorded.
        int type = sp.getInt("login_type", 0);
        return type;
    }

    /**
     * Fills both fields from a stored entry; the account must be non-null because it is trimmed.
     */
    private void setAccountAndPass(String account, String password) {
        String pass = null;
        // Stored passwords are hex ciphertext; decryption runs only when the value parses as hex,
        // and a null, blank or non-hex value leaves the password field empty.
        if (password != null && password.trim().length() > 0 && JyUtil.parseHexStr2Byte(password) != null) {
            pass = JyUtil.decrypt(password, "jysdk");
        } else {
            pass = "";
        }

        psdEditText.setText(pass);
        accountEditText.setText(account.trim());
    }

    private void initAccountAndPass() {
        if (getActivity() == null) {
            return;
        }

        if (isDestory) {
            return;
        }
        // Activity.runOnUiThread runs the body at once when the caller is already on the UI
        // thread, as it is from onResume.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With saved accounts the guest button is hidden and the newest account is
                // prefilled; with none the guest button is shown.
                if (mAccountListData.size() > 0) {
                    quickLoginButton.setVisibility(View.GONE);
                    KkuuAccountInfo info = mAccountListData.get(0);
                    setAccountAndPass(info.getAccount(), info.getAesPwd());
                    // Auto-submits only when the box is checked, the last login type is 1, the
                    // stored login state is not 1004, and the screen was not reached back from
                    // registration; the preference is then read once more.
                    if (isAutoLoginBox.isChecked() && getLoginType(getActivity()) == 1
                            && KKUULocalSaveHelper.getInstance().getLoginState() != 1004
                            && !isRegBack) {
                        if (getIsAutologinTag(getActivity())) {
                            accountValue = accountEditText.getText().toString().trim();
                            passwordValue = psdEditText.getText().toString().trim();
                            // Same checks as the login button, in the same order: length first,
                            // then password characters, then account format. For example, "abc12"
                            // fails on length 5 before any format check runs.
                            if (passwordValue.length() < 6 || accountValue.length() < 6) {
                                JyUtil.showTip(getActivity(), "帳號和密碼不能少於6位");
                                return;
                            } else {
                                if (!JyUtil.isAWPwdFormat(passwordValue)) {
                                    JyUtil.showTip(getActivity(), "密碼只能為數位和字母");
                                    return;
                                }
                                if (!JyUtil.isAWAccountFormat(accountValue)) {
                                    JyUtil.showTip(getActivity(), "帳號只能為數位、字母和_");
                                    return;
                                }
                                // Skips setLoginType because this branch already requires type 1.
                                LoginGame(accountValue, passwordValue);
                            }
                        }
                    }
                } else {
                    quickLoginButton.setVisibility(View.VISIBLE);
                }
                // Runs after the prefill, so an account name handed over in the arguments replaces
                // the field contents; clearing the field makes it apply only once.
                if (!TextUtils.isEmpty(RESET_ACCOUNT_NAME)) {
                    accountEditText.setText(RESET_ACCOUNT_NAME);
                    psdEditText.setText("");
                    RESET_ACCOUNT_NAME = "";
                }
            }
        });
    }

    // 游客登录
    private void guestLogin() {
        isGuestLogin = true;
        // Unchecking the eye box and masking both fields hides the fixed guest values placed in
        // the fields.
        eyeCheckBox.setChecked(false);
        String guestname = "123456";
        String guestpassword = "123456123456";
        accountEditText.setText(guestname);
        psdEditText.setText(guestpassword);
        accountEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        psdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // State 1008 marks a login in progress, as in every other login path; the dialog's cancel
        // button overwrites it with 10003.
        KKUULocalSaveHelper.getInstance().setLoginState(1008);
        createCustomLoginLoadingDialog();
        // The guest request reports back through onKKUUSDKRequestCallback, which replaces these
        // field values on success and clears them on failure.
        KKUUApiManager.getInstance().callSdkLoginGuest(getActivity(), this);
    }

    public void setIsRegViewBack(boolean isRegBack) {
        this.isRegBack = isRegBack;
    }

    @Override
    public void onResume() {
        super.onResume();
        // operationDB refills mAccountListData synchronously, so it must run before
        // initAccountAndPass reads index 0.
        operationDB();
        initAccountAndPass();
    }

    private KkuuAccountInfo getAccountInfoInstance(String account, int gameid, String pwd, String lastLoginTime) {
        KkuuAccountInfo info = new KkuuAccountInfo();
        info.setAccount(account);
        info.setAesPwd(pwd);
        info.setLastLoginTime(lastLoginTime);
        return info;
    }

    /**
     * Upserts by account: every row matching the account is updated, otherwise one row is
     * inserted. game_id is always set to the current app id, not the row's old value. A null or
     * closed database makes this a no-op.
     */
    private void insertOrUpdateSub(SQLiteDatabase db, String account, String psw, String lastLoginTime) {
        if (db == null || !db.isOpen()) {
            return;
        }

        // 判断表中帐号是否存在 , 是 则更新, 否 则插入
        Cursor cursor = db.query("jyid_game", null, "account=?", new String[]{account}, null, null, null);
        // moveToNext is true when at least one row has that account.
        if (cursor.moveToNext()) {
            ContentValues value = new ContentValues();
            value.put("game_id", KKUULocalSaveHelper.getInstance().getAppId());
            value.put("last_login_time", lastLoginTime);
            value.put("game_pwd", psw);
            db.update("jyid_game", value, "account=?", new String[]{account});
        } else {
            ContentValues value = new ContentValues();
            value.put("game_id", KKUULocalSaveHelper.getInstance().getAppId());
            value.put("last_login_time", lastLoginTime);
            value.put("account", account);
            value.put("game_pwd", psw);
            db.insert("jyid_game", null, value);
        }
        // Closed after either branch, so both the update and insert paths release the cursor.
        cursor.close();
    }

    private void insertOrUpdate(String account, String psw) {
        // Encrypts before storing, so both copies hold the same hex ciphertext that
        // setAccountAndPass later decrypts; the timestamp is the millisecond epoch as a decimal
        // string.
        psw = JyUtil.encrypt(psw, "jysdk");
        String now = String.valueOf(new Date().getTime());
        // Both stores get the same timestamp, which keeps their ordering consistent.
        insertOrUpdateSub(mSDDatabase, account, psw, now);
        insertOrUpdateSub(mLwSQLiteOpenHelper.getWritableDatabase(), account, psw, now);
    }

    private void operationDB() {
        // Closes the handles from the previous resume before reopening, because onResume runs many
        // times over the fragment's life.
        if (mSDDatabase != null && mSDDatabase.isOpen()) {
            mSDDatabase.close();
        }
        if (mLwSQLiteOpenHelper != null) {
            mLwSQLiteOpenHelper.close();
        }
        mLwSQLiteOpenHelper = new LwSQLiteOpenHelper(getActivity());
        Map<String, KkuuAccountInfo> temp = new HashMap<String, KkuuAccountInfo>();

        // The external copy is used only when external storage is mounted.
        if (JyUtil.isSDMOUNTED()) {
            File path = Environment.getExternalStorageDirectory();
            File dir = new File(path, "hlqiqiqigamesdk/db");
            File hlfile = new File(dir, "jygame_sdk.db");

            // 目录不存在时创建目录和数据库文件
            if (!dir.exists()) {
                if (dir.mkdirs()) {
                    // 如果存在则不需要创建
                    if (!hlfile.exists()) {
                        try {
                            hlfile.createNewFile();
                        } catch (IOException e) {
                            JyLog.e(e.getMessage(), e);
                        }
                    }
                }
            }

            if (hlfile.exists()) {
                mSDDatabase = SQLiteDatabase.openOrCreateDatabase(hlfile.getPath(), null);
                // Creates the table if missing, with the same columns that insertOrUpdateSub
                // writes.
                mSDDatabase.execSQL("CREATE TABLE IF NOT EXISTS jyid_game(id INTEGER PRIMARY KEY AUTOINCREMENT,account text,game_id INTEGER,last_login_time text,game_pwd text);");

                // 检查数据库是否已经打开
                if (mSDDatabase.isOpen()) {
                    Cursor sddbCursor = mSDDatabase.query("jyid_game", null, null, null, null, null, "last_login_time DESC");
                    while (sddbCursor.moveToNext()) {
                        String account = sddbCursor.getString(sddbCursor.getColumnIndex("account"));
                        int gamedid = sddbCursor.getInt(sddbCursor.getColumnIndex("game_id"));
                        String pwd = sddbCursor.getString(sddbCursor.getColumnIndex("game_pwd"));
                        String lastLoginTime = sddbCursor.getString(sddbCursor.getColumnIndex("last_login_time"));
                        // Keying the map by account collapses duplicates, and each external row is
                        // copied into the internal database.
                        temp.put(account, getAccountInfoInstance(account, gamedid, pwd, lastLoginTime));
                        insertOrUpdateSub(mLwSQLiteOpenHelper.getWritableDatabase(), account, pwd, lastLoginTime);
                    }
                    sddbCursor.close();
                }
            }
        }

        SQLiteDatabase db = mLwSQLiteOpenHelper.getWritableDatabase();
        // 检查数据库是否已经打开
        if (db.isOpen()) {
            Cursor dbCursor = db.query("jyid_game", null, null, null, null, null, "last_login_time DESC");
            while (dbCursor.moveToNext()) {
                String account = dbCursor.getString(dbCursor.getColumnIndex("account"));
                int gamedid = dbCursor.getInt(dbCursor.getColumnIndex("game_id"));
                String lastLoginTime = dbCursor.getString(dbCursor.getColumnIndex("last_login_time"));
                String pwd = dbCursor.getString(dbCursor.getColumnIndex("game_pwd"));
                // Internal rows are read second, so for an account present in both stores this
                // entry replaces the external one; each row is also copied back to the external
                // store, which is a no-op when mSDDatabase is null.
                temp.put(account, getAccountInfoInstance(account, gamedid, pwd, lastLoginTime));
                insertOrUpdateSub(mSDDatabase, account, pwd, lastLoginTime);
            }
            dbCursor.close();
        }

        // HashMap order is arbitrary, so the list is rebuilt here and sorted below.
        Iterator<String> iter = temp.keySet().iterator();
        mAccountListData.clear();
        while (iter.hasNext()) {
            String account = iter.next();
            mAccountListData.add(temp.get(account));
        }

        // Orders newest first by numeric timestamp when both strings have at least 5 characters,
        // and treats the pair as equal otherwise. For example, "150000" and "90000" compare as
        // longs, so "150000" comes first.
        Comparator<KkuuAccountInfo> accountSort = new Comparator<KkuuAccountInfo>() {
            @Override
            public int compare(KkuuAccountInfo o1, KkuuAccountInfo o2) {
                String o1LastLoginTime = o1.getLastLoginTime();
                String o2LastLoginTime = o2.getLastLoginTime();
                if (o1LastLoginTime.length() >= 5 && o2LastLoginTime.length() >= 5) {
                    return Long.valueOf(o2LastLoginTime).compareTo(Long.valueOf(o1LastLoginTime));
                }
                return 0;
            }
        };
        // Collections.sort is stable, so pairs judged equal keep their map order.
        Collections.sort(mAccountListData, accountSort);
    }

    private void createCustomLoginLoadingDialog() {
        // Full-screen translucent dialog; setCancelable(false) below means only its cancel button
        // or the request callback closes it.
        waitLoginDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        CustomResourceMgmt crMgmt = CustomResourceMgmt.getInstance(
                getActivity());
        View connectLoading = crMgmt.getLayout("jy_custom_login_wait_dialog");
        Button cancelButton = (Button) connectLoading.findViewWithTag("jy_login_cancel_bt");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling sets state 10003 and drops the network connection before closing the
                // dialog.
                KKUULocalSaveHelper.getInstance().setLoginState(10003);
                JyNetUtil.disconnect();
                waitLoginDialog.dismiss();
            }
        });

        waitLoginDialog.setContentView(connectLoading);
        waitLoginDialog.setCancelable(false);
        waitLoginDialog.show();
    }

    private PopupWindow makePopupWindow(final Context context) {
        window = new PopupWindow(context);
        CustomResourceMgmt crMgmt = CustomResourceMgmt.getInstance(
                getActivity());
        View vPopWin = crMgmt.getLayout("lw_popwin_list_layout");
        ListView list = (ListView) vPopWin.findViewWithTag("pop_list");
        list.setOnItemClickListener(this);
        list.setBackgroundColor(Color.WHITE);
        // The adapter shares mAccountListData, so onItemClick positions index straight into the
        // list.
        list.setAdapter(new LwAccountListAdapter(context, mAccountListData));

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // 设置宽度高度，最多显示3条
        float density = this.getResources().getDisplayMetrics().density;
        // Width is 275 dp and each row is 50 dp, capped at 3 rows. For example, at density 2.0
        // with 5 accounts the height is 100 × 3 = 300 px; with 2 accounts it is 200 px.
        int popWidth = (int) (275 * density);
        int popHeight = (int) (50 * density);

        if (mAccountListData.size() > 3) {
            popHeight = popHeight * 3;
        } else {
            popHeight = popHeight * mAccountListData.size();
        }

        window.setWidth(popWidth);
        window.setHeight(popHeight);
        window.setContentView(vPopWin);
        Drawable drawable = crMgmt.getDrawable("lw_btn_white", true);
        window.setBackgroundDrawable(drawable);
        // Focusable and outside-touchable, with a background set, so a tap outside the popup
        // dismisses it.
        window.setFocusable(true);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
        return window;
    }

    //----------------------------------------j游戏登录相关的方法---------------------------------------------
    private void LoginGame(String account, String password) {
        // Normal login: marks state 1008, shows the wait dialog, then sends the account and
        // password with action "login".
        KKUULocalSaveHelper.getInstance().setLoginState(1008);
        createCustomLoginLoadingDialog();
        KKUUApiManager.getInstance().callSdkLoginOrRegister(getActivity(), account, password, "login", this);
    }

    //google登陆
    private void googleLoginGame(String token, String kkuuid, String account) {
        // Same sequence as LoginGame, but sends the Google ID token, Google user id and email
        // instead.
        KKUULocalSaveHelper.getInstance().setLoginState(1008);
        createCustomLoginLoadingDialog();
        KKUUApiManager.getInstance().callSdkGoogleLoginOrRegister(getActivity(), token, kkuuid, account, this);
    }

    //facebook登陆
    private void facebookLoginGame(String token, String openud) {
        // Same sequence for the facebookLoginGame request, sending a token and an id.
        KKUULocalSaveHelper.getInstance().setLoginState(1008);
        createCustomLoginLoadingDialog();
        KKUUApiManager.getInstance().callSdkFacebookLoginOrRegister(getActivity(), token, openud, this);
    }


    // 取消登录
    private void cancelLoginGame() {
        // Cancelling clears the saved SDK account, reports a cancel code to the SDK listener if
        // one is set, and closes the host activity.
        KKUULocalSaveHelper.getInstance().setLoginState(10003);
        KKUULocalSaveHelper.getInstance().setKkuuAccount("");            //保存SDK的user账号
        SDKListener mListener = FsLocalSaveHelper.getInstance().getFsListener();
        if (mListener != null) {
            mListener.onLoginFailed(2, JySDKStateCode.JYFUSIONSDK_LOGIN_CANCEL, "登入取消");
        }
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        // 防止快速点击
        if (System.currentTimeMillis() - failTime <= 500)
            return;
        failTime = System.currentTimeMillis();
        if (v == delImageView) {
            cancelLoginGame();
        } else if (v == loginButton) {
            accountValue = accountEditText.getText().toString().trim();
            passwordValue = psdEditText.getText().toString().trim();
            if (passwordValue.length() < 6 || accountValue.length() < 6) {
                JyUtil.showTip(getActivity(), "帳號和密碼不能少於6位");
                return;
            } else {
                if (!JyUtil.isAWPwdFormat(passwordValue)) {
                    JyUtil.showTip(getActivity(), "密碼只能為數位和字母");
                    return;
                }
                if (!JyUtil.isAWAccountFormat(accountValue)) {
                    JyUtil.showTip(getActivity(), "帳號只能為數位、字母和_");
                    return;
                }
                // Records type 1 only after all checks pass, so later auto-login follows the
                // normal path.
                setLoginType(getActivity(), 1);
                LoginGame(accountValue, passwordValue);
            }
        } else if (v == registerButton || v == registerTextView) {
            JyRegisterFragment registerFragment = new JyRegisterFragment();
            View container = CustomResourceMgmt.getInstance(getActivity()).getLayout("lwsdk")
                    .findViewWithTag("container");
            // Uses the id of the view tagged "container" in the lwsdk layout and replaces the
            // fragment shown under that id.
            getActivity().getSupportFragmentManager().beginTransaction().replace(container.getId(), registerFragment).commit();
        } else if (v == moreImageView) {
            // With no saved accounts, a tip is shown instead of an empty popup.
            if (mAccountListData.size() <= 0) {
                JyUtil.showTip(getActivity(), ResourceString.getString("lw_no_reg_account"));
                return;
            }
            PopupWindow window = makePopupWindow(getActivity());
            // A new popup is built for each click, so it reflects the list as loaded by the last
            // resume.
            window.showAsDropDown(accountEditText, 0, 0);
        } else if (v == quickLoginButton) { // 快速游戏
            guestLogin();
        } else if (v == missPsdTextView) { // 点击找回密码
            JyFindPsdFragment findPsdFragment = new JyFindPsdFragment();
            View container = CustomResourceMgmt.getInstance(getActivity()).getLayout("lwsdk")
                    .findViewWithTag("container");
            getActivity().getSupportFragmentManager().beginTransaction().replace(container.getId(), findPsdFragment).commit();
        } else if (v == ivFacebookLogin) {   //facebook登录
            setLoginType(getActivity(), 3);
        } else if (v == ivGoogleLogin) {        //google登录
            // Records type 2 before launching sign-in, so a later onStart with auto-login on can
            // repeat the Google login silently.
            setLoginType(getActivity(), 2);
            Intent signInIntent = googleSignInClient.getSignInIntent();
            // The result comes back through onActivityResult with request code 2.
            startActivityForResult(signInIntent,GoogleRequestLoginCode);
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GoogleRequestLoginCode) {
            // Only the Google request code is handled here; any other code falls through to the
            // base class alone.
            handleResult(GoogleSignIn.getSignedInAccountFromIntent(data));
        }
    }

    private void initGoogleLogin() {
        // Requests the ID token, email, id and profile; handleResult forwards the token, id and
        // email to the server.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(googleClientID)
                .requestEmail()
                .requestId()
                .requestProfile()
                .build();
        googleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
    }

    private void handleResult(Task<GoogleSignInAccount> completedTask) {
        try {

            // getResult throws ApiException when sign-in failed or was cancelled; the catch below
            // only logs it, so no dialog is shown and no listener is told.
            GoogleSignInAccount acct = completedTask.getResult(ApiException.class);
            GoogleSignIn.getLastSignedInAccount(getActivity());
            if (acct != null) {
                // The Google ID token, Google user id and email become the token, kkuuid and
                // account arguments.
                googleLoginGame(acct.getIdToken(), acct.getId(), acct.getEmail());
            } else {
                Log.e("account", "si为空:\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("account", "si异常:\n");
        }
    }

    /**
     * Signs out the Google account using a client built with the given token; the context must be
     * an Activity because of the cast for the completion listener.
     */
    public static void GoogleSingOut(Context context, String token) {
        GoogleSignInOptions gso_single = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(token)
                .requestEmail()
                .build();
        final GoogleSignInClient client = GoogleSignIn.getClient(context, gso_single);
        client.signOut().addOnCompleteListener((Activity) context, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Read by initAccountAndPass so late calls return early.
        isDestory = true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (window != null) {
            // Guards against a position beyond the list before prefilling from that entry; the
            // popup is dismissed either way.
            if (mAccountListData.size() > position) {
                KkuuAccountInfo info = mAccountListData.get(position);
                setAccountAndPass(info.getAccount(), info.getAesPwd());
            }
            window.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes both stores when the view goes away; operationDB reopens them on the next resume.
        if (mSDDatabase != null && mSDDatabase.isOpen()) {
            mSDDatabase.close();
        }
        if (mLwSQLiteOpenHelper != null) {
            mLwSQLiteOpenHelper.getWritableDatabase().close();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Check for existing Google Sign In account, if the user is already signed in
        // the GoogleSignInAccount will be non-null.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getActivity());
        if (account != null && getIsAutologinTag(getActivity()) && getLoginType(getActivity()) == 2) {
            googleLoginGame(account.getIdToken(), account.getId(), account.getEmail());
        }
    }

    @Override
    public void onKKUUSDKRequestCallback(final Map<String, Object> mapForJson) {
        super.onKKUUSDKRequestCallback(mapForJson);
        // Closes the wait dialog before the result is handled, whatever the outcome.
        if (waitLoginDialog != null && waitLoginDialog.isShowing()) {
            waitLoginDialog.dismiss();
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Unboxing assumes the response always has an integer "code"; a missing value
                // would throw.
                int code = (Integer) mapForJson.get("code");
                final String token = (String) mapForJson.get("login_token");
                final String accountName = (String) mapForJson.get("account_name");
                final String accountID = (String) mapForJson.get("account_id");
                final String accountPwd =(String)mapForJson.get("pwd");    //用户密码
                String msg = (String) mapForJson.get("msg");
                if (code == 0) {        //success
                    //保存账号信息
                    //游客登录成功，设置游戏账号密码框，以及是否加密账号密码
                    if(isGuestLogin){
                        isGuestLogin=false;
                        accountEditText.setText(accountName); //游客登录成功后，将账号密码存到数据库后显示
                        psdEditText.setText(accountPwd);
                        accountEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }
                    //保存自动登录标志
                    setIsAutologinTag(getActivity(),true);

                    KKUULocalSaveHelper.getInstance().setKkuuAccount(accountName);    //保存SDK的user账号
                    FsLocalSaveHelper.getInstance().setAccountId(accountID);            //设置account_id
                    // Stores the trimmed current contents of both fields as the remembered
                    // account.
                    insertOrUpdate(accountEditText.getText().toString().trim(), psdEditText.getText().toString().trim());
                    // State 10001 marks a successful login; failures below set 10002.
                    KKUULocalSaveHelper.getInstance().setLoginState(10001);
                    getCallKeFu(getActivity());

                    final BaseAdapter adapterHelper = KKUULocalSaveHelper.getInstance().getAdapterHelper();
                    LoginInfo loginInfo =new LoginInfo(accountID,token);
                    // The adapter helper receives the account id and token, and its callback
                    // closes the host activity.
                    adapterHelper.afterLoginSDK(getActivity(), loginInfo, new IAdapterCallback() {
                        @Override
                        public void onCallback() {
                            getActivity().finish();
                        }
                    });

                    //创建悬浮球
                    if (adapterHelper.getAppActivity() != null && !adapterHelper.getAppActivity().isFinishing()) {
                        KKUUFloatView.getInstance().jyCreateFloatView(adapterHelper.getAppActivity());
                        KKUUFloatView.getInstance().jyShowFloatView(0, 0.7, true);
                    }

                } else {            //error
                    //游客登录失败，清空账号密码框
                    if(isGuestLogin){
                        isGuestLogin=false;
                        accountEditText.setText("");
                        psdEditText.setText("");
                    }
                    KKUULocalSaveHelper.getInstance().setLoginState(10002);
                    SDKListener mListener = FsLocalSaveHelper.getInstance().getFsListener();
                    if (mListener != null) {
                        // Passes the server's message through to the SDK listener when one is
                        // registered.
                        mListener.onLoginFailed(2, JySDKStateCode.JYFUSIONSDK_LOGIN_FAIL, msg);
                    }
                }
            }
        });
    }

    /**
     * Fetches the customer-service info after login and stores it in the static
     * JyConstanst.kf_info, where other code can read it.
     */
    private void getCallKeFu(Activity activity) {
        KKUUApiManager.getInstance().callGameKeFu(activity, new IKKUUSDKRequestCallback() {
            @Override
            public void onKKUUSDKRequestCallback(Map<String, Object> mapForJson) {
                int code = (Integer) mapForJson.get("code");
                JyConstanst.kf_info = (String) mapForJson.get("kf_info");
            }
        });
    }

}
