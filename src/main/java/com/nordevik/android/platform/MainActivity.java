/*
 * Bridges a Unity game to a mobile game SDK: Unity calls doAction and SetData with JSON strings,
 * and every result goes back as a JSON string through SendMessage to the Unity object
 * "SDKMsgDecoder". During startup, onCreate reads the app id, registers the box-open listener and
 * starts Init; Init and the login, pay, logout and exit flows call JuHeSdk and turn its callbacks
 * into messages of the form {"resultCode": code, "data": ...}. Role, server and guild values live
 * in static UserInfo fields that doAction and SetData fill and that pay and the report methods
 * (CreateRole, LoginRole, LevelUp, JoinGuild) read. Each lifecycle callback, activity result and
 * permission result is forwarded to JuHeSdk.
 */
package com.nordevik.android.platform;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nordevik.android.platform.utils.SDKUtils;
import com.nordevik.android.platform.utils.XMUtils;
import com.sjjh.callback.OnAppExitCallBack;
import com.sjjh.callback.OnBoxOpenListener;
import com.sjjh.callback.OnInitCallBack;
import com.sjjh.callback.OnLoginCallBack;
import com.sjjh.callback.OnLogoutCallBack;
import com.sjjh.callback.OnPayCallBack;
import com.sjjh.juhesdk.JuHeSdk;
import com.sjjh.utils.JuHeConstants;
import com.sjjh.utils.JuHeGameData;
import com.sjjh.utils.JuHePayInfo;
import com.sjjh.utils.JuHeUserInfo;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.update.utils.Boostrap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends UnityPlayerActivity, so the Unity player owns the window, and this activity adds the SDK
 * bridge around it.
 */
public class MainActivity extends UnityPlayerActivity {

    /**
     * The CODE_ constants are the values placed under "resultCode" in messages to Unity; Unity
     * tells replies apart by these numbers alone.
     */
    public final static int CODE_INIT_SUCCESS = 1; //初始化成功
    public final static int CODE_INIT_FAILED = 2; //初始化失败

    public final static int CODE_LOGIN_FAILED = 100; // 登录失败
    public final static int CODE_LOGIN_SUCCESS = 101; // 登录成功

    public final static int CODE_LOGINOUT_SUCCESS = 102; // 退出成功
    public final static int CODE_LOGINOUT_FAILED = 103; // 退出失败

    public final static int CODE_PAY_FAILED = 200; // 支付失败
    public final static int CODE_PAY_SUCCESS = 201; // 支付成功

    public final static int CODE_INNER_LOGIN_FAILED = 300;     //内联SDK登录失败
    public final static int CODE_INNER_LOGIN_SUCCESS = 301;    //内联SDK登录成功
    public final static int CODE_INNER_LOGINOUT_SUCCESS = 302; //内联SDK退出成功

    public final static int CODE_PHOTO_PATH = 5001; // 返回图片路径
    public final static int CODE_CHANNEL_LABEL = 666; // 返回渠道标签
    public final static int CODE_IS_39_667 = 667; // 明灯当前是否从盒子打开
    public final static int CODE_39_668 = 668; // 明灯更多游戏
    public final static int CODE_39_669 = 668; // 明灯适龄ICON弹窗

    public final static int CODE_NOTCH_SIZE = 6001; // 刘海尺寸

    public final static  int  GCODE_TIKTOK_BIND_CHECK = 2001;//绑定查询返回码
    public final static  int  GCODE_TIKTOK_BIND = 2002;//绑定回调
    public final static  int  CODE_FB_SHARE = 2003;//fb分享
    public final static  int  GCODE_VIPINFO_REPORT_CHECK = 2004;//vip信息上报查询
    public final static  int  GCODE_VIPINFO_REPORT = 2005;//vip信息上报
    public final static  int  GCODE_FIREBASE_TOKEN = 2006;//获取firebase的token


    private static String[] PERMISSIONS_STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_STATE", "android.permission.CAMERA"};

    /**
     * Set only by the init callbacks: true after onInitSuccess, false after onInitFailed; login
     * does nothing while it is false.
     */
    private boolean isInit = false;
    /**
     * Set when Unity asks "init" before the SDK has finished; onInitSuccess then pushes
     * CODE_INIT_SUCCESS on its own, since Unity was already told CODE_INIT_FAILED.
     */
    private boolean m_loginCalled = false;
    /**
     * Request code for the gallery pick; onActivityResult matches it to find the picked image.
     */
    private static final int PHOTO_REQUEST_CODE = 1;

    /**
     * Filled from the launching intent only when its "Il2cpp" extra is true; otherwise both paths
     * stay empty.
     */
    private String m_installedPath = "";
    private String m_cachedPath = "";

    private boolean m_isIl2Cpp = false; //是否是il2cpp
    /**
     * Becomes true only through the box-open listener set in onCreate, and the "39_667" action
     * reports it to Unity.
     */
    protected boolean m_is39_667 = false;
    protected boolean m_isLauncher = false;
    /**
     * Read from juhe_config.xml in onCreate and later joined into the productCode sent after
     * login.
     */
    public static String juhe_appid = "";


    /**
     * Holds the order id of the latest pay request; it is overwritten on each pay call.
     */
    private String orderId;


    private static int notchheight28 = 0;
    private static int notchwidth28 = 0;

    private int isEnterServer = 0;

    /**
     * Order matters here: the native bootstrap runs before super.onCreate starts the Unity player,
     * and JuHeSdk.onCreate runs before its listener is set and before Init is posted.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {

        SDKUtils.LogInfo("onCreate");
        //获取是否il2cpp
        Intent intent = getIntent();
        // The "Il2cpp" extra defaults to false, so a plain launch skips the bootstrap branch.
        m_isIl2Cpp = intent.getBooleanExtra("Il2cpp", false);
        if (m_isIl2Cpp) {
            //获取安装路径和缓存路径
            m_installedPath = intent.getStringExtra("installpath");
            m_cachedPath = intent.getStringExtra("cachedpath");
            SDKUtils.LogInfo("执行H O O K");
            // Must run before super.onCreate below, so it happens before UnityPlayerActivity sets
            // up the player.
            Boostrap.InitNativeLibBeforeUnityPlay(m_installedPath, m_cachedPath);
        }

        super.onCreate(savedInstanceState);

        // Display cutout mode exists from API 28; short-edges mode lets the game draw into the
        // notch area in both orientations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            SDKUtils.LogInfo("28以上设置刘海显示");
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        juhe_appid = SDKUtils.readXmlConfig(this, "juhe_config.xml", "JuHe_AppId");
        SDKUtils.LogInfo("JuHe_AppId = " + juhe_appid);
        JuHeSdk.getInstance().onCreate(this);
        // The SDK calls this when the game was opened from its box; the flag is only read later,
        // when Unity sends the "39_667" action.
        JuHeSdk.getInstance().setJuHeBoxOpenListener(new OnBoxOpenListener() {
            @Override
            public void openFromBox() {
                m_is39_667 = true;
                SDKUtils.LogInfo("本次打开游戏是从盒子中启动的");
            }
        });


        //正式接入
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XMUtils.getManifestMeta(MainActivity.this, "Bugly_AppID");

                SDKUtils.LogInfo("正式调用sdk初始化");
                // Init posts its own runnable, so SDK init starts after onCreate returns and not
                // during it.
                Init();
            }
        });
    }


    /**
     * 返回键回调
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The SDK is told about the back press after the activity's own handling.
        JuHeSdk.getInstance().onBackPressed(this);

    }


    /**
     * Each lifecycle override calls super first and then forwards to JuHeSdk through
     * runOnUiThread; these callbacks already run on the UI thread, so runOnUiThread runs the block
     * at once.
     */
    @Override
    protected void onResume() {
        super.onResume();

        SDKUtils.LogInfo("onResume");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().onResume(MainActivity.this);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        SDKUtils.LogInfo("onPause");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().onPause(MainActivity.this);

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKUtils.LogInfo("onStop");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().onStop(MainActivity.this);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKUtils.LogInfo("onRestart");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().onRestart(MainActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().onDestroy(MainActivity.this);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().onStart(MainActivity.this);
            }
        });
    }

    /**
     * The new intent is captured as a final parameter so the runnable can pass it to the SDK.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().onNewIntent(intent);
            }
        });
    }

    /**
     * Every result goes to the SDK first; only PHOTO_REQUEST_CODE is handled here as a gallery
     * pick.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().onActivityResult(requestCode, resultCode, data);
                // A cancelled pick gives null data, so nothing is sent to Unity in that case.
                if (PHOTO_REQUEST_CODE == requestCode) {
                    if (data != null) {
                        try {
                            Uri selectedImage = data.getData();
                            // getImagePath may return null; JSONObject.put with a null value drops
                            // the key, so the message then has an empty data object.
                            String path = getImagePath(selectedImage);
                            SDKUtils.LogInfo(path);
                            JSONObject msg = new JSONObject();
                            JSONObject valObj = new JSONObject();
                            // Message sent is {"resultCode":5001,"data":{"imagePath":path}}.
                            valObj.put("imagePath", path);
                            msg.put("resultCode", CODE_PHOTO_PATH);
                            msg.put("data", valObj);

                            SendMessage(msg.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * unity调用安卓方法
     */
    public void doAction(String jData) {

        // Expects {"type":"action","data":{"id":...,...}}; any other type returns early, and a
        // missing key throws JSONException, which ends the whole action at the catch below.
        SDKUtils.LogInfo("doAction jData:" + jData);

        JSONObject results;

        try {
            JSONObject detail = new JSONObject(jData);
            if (!detail.getString("type").equals("action")) {
                return;
            }

            // results is the inner data object; some branches reuse it as the reply, so the reply
            // also carries the original fields such as "id".
            results = detail.getJSONObject("data");
            String id = results.getString("id");

            SDKUtils.LogInfo("Unity called method (" + id + ")");

            switch (id) {
                case "init":
                    // Unity's "init" only reports the state; the real SDK init was already started
                    // by onCreate.
                    if (isInit) {
                        results.put("resultCode", CODE_INIT_SUCCESS);
                        results.put("data", "");
                        SendMessage(results.toString());
                    } else {
                        results.put("resultCode", CODE_INIT_FAILED);
                        results.put("data", "");
                        SendMessage(results.toString());
                        // After a failed reply the flag makes onInitSuccess send a late
                        // CODE_INIT_SUCCESS once init completes.
                        m_loginCalled = true;
                    }
                    break;
                case "login":
                    SDKUtils.LogInfo("this.login()");
                    // Both flags are reset on every login and set only when the field is the
                    // string "1"; for example "launcher":1 as a number still matches, since
                    // getString turns it into "1".
                    m_isLauncher = false;
                    if (results.has("launcher") && ("1").equals(results.getString("launcher"))) {
                        m_isLauncher = true;
                    }

                    // Log lines written before this point in the same call use the previous
                    // setting.
                    SDKUtils.isOpenLog = false;
                    if (results.has("openlog") && ("1").equals(results.getString("openlog"))) {
                        SDKUtils.isOpenLog = true;
                    }

                    SDKUtils.LogInfo("this.login====> " + results.has("launcher"));

                    SDKUtils.LogInfo("this.login " + m_isLauncher + " " + results.optString("launcher"));
                    login();
                    break;
                case "pay":
                    // pay receives the whole original message and parses it again, reading
                    // data.value, not the results object.
                    pay(jData);
                    break;
                case "logout":
                    logout();
                    break;
                case "exit":
                    exit();
                    break;
                case "createrole": {
                    //sdk数据提交功能以及上报点
                    UserInfo.m_RoleName = results.getString("rName");
                    // UserInfo is updated before cTime is read, so a message without cTime leaves
                    // the new name and id stored but reports nothing.
                    UserInfo.m_RoleUid = results.getString("rId");
                    if (results.has("rLevel")) {
                        UserInfo.m_Level = results.getInt("rLevel");
                    }

                    // cTime values "action" and "0" are replaced with the current time inside
                    // CreateRole.
                    String cTime = results.getString("cTime");
                    CreateRole(UserInfo.m_RoleName, UserInfo.m_RoleUid, cTime);
                    break;
                }
                case "register":
                    Register();
                    break;
                case "loginrole":
                    UserInfo.m_RoleName = results.getString("rName");
                    UserInfo.m_RoleUid = results.getString("rId");
                    if (results.has("rLevel")) {
                        UserInfo.m_Level = results.getInt("rLevel");
                    }

                    if (results.has("rRLevel")) {
                        UserInfo.m_RLevel = results.getInt("rRLevel");
                    }

                    if (results.has("vipLv")) {
                        UserInfo.m_VIPLevel = results.getInt("vipLv");
                    }

                    if (results.has("fightPower")) {
                        UserInfo.fightPower = results.getInt("fightPower");
                    }
                    if (results.has("ybSum")) {
                        UserInfo.ybSum = results.getInt("ybSum");
                    }

                    if (results.has("guildName")) {
                        UserInfo.m_GuildName = results.getString("guildName");
                    }

                    if (results.has("joinGuildTime")) {
                        UserInfo.joinGuildTime = results.getString("joinGuildTime");
                    }

                    // cTime and uTime are required; without either, the stored fields are updated
                    // but no role-login report is made.
                    LoginRole(results.getString("cTime"), results.getString("uTime"));
                    break;
                case "logoutrole":
                    LogoutRole();
                    break;
                case "levelup":
                    UserInfo.m_RoleName = results.getString("rName");
                    UserInfo.m_RoleUid = results.getString("rId");
                    if (results.has("rLevel")) {
                        UserInfo.m_Level = results.getInt("rLevel");
                    }

                    if (results.has("rRLevel")) {
                        UserInfo.m_RLevel = results.getInt("rRLevel");
                    }

                    if (results.has("vipLv")) {
                        UserInfo.m_VIPLevel = results.getInt("vipLv");
                    }

                    if (results.has("fightPower")) {
                        UserInfo.fightPower = results.getInt("fightPower");
                    }
                    if (results.has("ybSum")) {
                        UserInfo.ybSum = results.getInt("ybSum");
                    }

                    if (results.has("guildName")) {
                        UserInfo.m_GuildName = results.getString("guildName");
                    }

                    if (results.has("joinGuildTime")) {
                        UserInfo.joinGuildTime = results.getString("joinGuildTime");
                    }

                    // nTime is read with getLong, so it must be numeric or a numeric string; it
                    // ends up as the role-create-time field of the level-up report.
                    long ntime = results.getLong("nTime");

                    LevelUp(ntime);
                    break;
                case "joinguild":
                    if (results.has("vipLv")) {
                        UserInfo.m_VIPLevel = results.getInt("vipLv");
                    }

                    if (results.has("fightPower")) {
                        UserInfo.fightPower = results.getInt("fightPower");
                    }
                    if (results.has("ybSum")) {
                        UserInfo.ybSum = results.getInt("ybSum");
                    }

                    if (results.has("guildName")) {
                        UserInfo.m_GuildName = results.getString("guildName");
                    }

                    if (results.has("joinGuildTime")) {
                        UserInfo.joinGuildTime = results.getString("joinGuildTime");
                    }
                    JoinGuild();
                    break;
                // Accepted and ignored, so it does not reach the default branch's error log.
                case "prower":
                    break;
                case "OpenGallery":
                    OpenGallery();
                    break;
                case "channelLabel":
                    // The reply uses a fresh object, {"resultCode":666,"data":{"value":label}};
                    // msg and valObj declared here are reused by the cases below.
                    String channelLabel = XMUtils.getChannelLabel(this);
                    JSONObject msg = new JSONObject();
                    JSONObject valObj = new JSONObject();
                    valObj.put("value", channelLabel);
                    msg.put("resultCode", CODE_CHANNEL_LABEL);
                    msg.put("data", valObj);
                    SendMessage(msg.toString());
                    SDKUtils.LogInfo("获取channellabel=" + channelLabel);
                    break;
                case "39_667":
                    msg = new JSONObject();
                    valObj = new JSONObject();
                    // Reports false unless the box-open listener has fired since this activity was
                    // created.
                    valObj.put("value", m_is39_667);
                    msg.put("resultCode", CODE_IS_39_667);
                    msg.put("data", valObj);
                    SendMessage(msg.toString());
                    SDKUtils.LogInfo("39_667" + m_is39_667);
                    break;
                case "39_668":
                    // The reply always says true once the call returns, without any result from
                    // the SDK.
                    JuHeSdk.getInstance().doJuHeShowGameCenter();

                    msg = new JSONObject();
                    valObj = new JSONObject();
                    valObj.put("value", true);
                    msg.put("resultCode", CODE_39_668);
                    msg.put("data", valObj);
                    SendMessage(msg.toString());
                    SDKUtils.LogInfo("invoke 39_668");
                    break;
                case "39_669":
                    // Hides the SDK's age-fit view and replies true in the same way.
                    JuHeSdk.getInstance().hideJuHeAgeFitView();
                    msg = new JSONObject();
                    valObj = new JSONObject();
                    valObj.put("value", true);
                    msg.put("resultCode", CODE_39_669);
                    msg.put("data", valObj);
                    SendMessage(msg.toString());
                    SDKUtils.LogInfo("invoke 39_669");
                    break;
                // Unknown ids are only logged; Unity gets no reply.
                default:
                    SDKUtils.LogError("Can't find method (" + id + ") the unity has called");
                    break;
            }
        } catch (final JSONException e) {

            // Parse errors are only printed, so a malformed action gets no reply to Unity.
            e.printStackTrace();
        }

    }

    /**
     * Clears the shared UserInfo and starts SDK init; success is reported to Unity only if Unity's
     * "init" arrived first, while failure is always reported.
     */
    public void Init() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // userInfo
                UserInfo.ClearData();
                // UserInfo.ClearData runs before init, so stale role data from an earlier session
                // is not reused.
                SDKUtils.LogInfo("sdkInit");

                JuHeSdk.getInstance().doJuHeInit(MainActivity.this, new OnInitCallBack() {
                    @Override
                    public void onInitSuccess(JSONObject msg) {
                        SDKUtils.LogInfo("onInitSuccess");
                        JSONObject json = new JSONObject();
                        // isInit is set before the reply is built, so a login posted after this
                        // callback goes ahead.
                        isInit = true;
                        // If Unity's "init" has not arrived yet, nothing is sent here; that later
                        // request then gets CODE_INIT_SUCCESS from doAction directly.
                        if (m_loginCalled) {
                            try {
                                JSONObject newMsg = new JSONObject();
                                if (msg.has("channel_id")) {
                                    newMsg.put("channel_id", msg.getString("channel_id"));
                                }
                                json.put("resultCode", CODE_INIT_SUCCESS);
                                json.put("data", newMsg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            SendMessage(json.toString());
                        }
                    }

                    @Override
                    public void onInitFailed(String errorcode, String errormsg, String errorext) {
                        // Error code, message and extra text go to Unity under data, and isInit
                        // becomes false so later login calls do nothing.
                        JSONObject json = new JSONObject();
                        try {
                            JSONObject msg = new JSONObject();
                            msg.put("errorCode", errorcode);
                            msg.put("errorMsg", errormsg);
                            msg.put("errorExt", errorext);
                            json.put("resultCode", CODE_INIT_FAILED);
                            json.put("data", msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SendMessage(json.toString());
                        isInit = false;
                        SDKUtils.LogInfo("onInitFailure:" + errormsg);
                    }
                });
            }
        });
    }

    /**
     * Runs the SDK login only after a successful init; while isInit is false the call returns
     * without any message to Unity.
     */
    public void login() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKUtils.LogInfo("SDK Login" + isInit);

                if (isInit) {

                    SDKUtils.LogInfo("Do SDK Login");

                    JuHeSdk.getInstance().doJuHeLogin(new OnLoginCallBack() {
                        @Override
                        public void onLoginSuccess(JuHeUserInfo juhe_userinfo) {
                            // The token is masked as *** in this log line, but the real value is
                            // stored in UserInfo and sent to Unity below.
                            String debugInfo = " getChannel_id = " + juhe_userinfo.getChannel_id()
                                    + " getChannel_name = " + juhe_userinfo.getChannel_name()
                                    + " getChannel_userid = " + juhe_userinfo.getChannel_userid()
                                    + " getCode = " + juhe_userinfo.getCode()
                                    + " getMsg = " + juhe_userinfo.getMsg()
                                    + " getJuhe_nickname = " + juhe_userinfo.getJuhe_nickname()
                                    + " getJuhe_token = ***"
                                    + " getJuhe_userid = " + juhe_userinfo.getJuhe_userid()
                                    + " getJuhe_username = " + juhe_userinfo.getJuhe_username();
                            SDKUtils.LogInfo(debugInfo);
                            String channel_userid = juhe_userinfo.getChannel_userid();
                            // These UserInfo fields keep the account for later calls until logout
                            // or the next Init clears them.
                            UserInfo.m_UserID = juhe_userinfo.getJuhe_userid();
                            UserInfo.m_UserName = juhe_userinfo.getJuhe_username();
                            UserInfo.m_Token = juhe_userinfo.getJuhe_token();
                            JSONObject json = new JSONObject();
                            try {
                                JSONObject msg = new JSONObject();
                                json.put("resultCode", CODE_LOGIN_SUCCESS);
                                String channelLabel = XMUtils.getChannelLabel(MainActivity.this);
                                // Joined with "&": for example user id "u1", app id "a9" and
                                // channel user id "c7" give "u1&a9&c7&juhe".
                                String productCode = juhe_userinfo.getJuhe_userid() + "&" + juhe_appid + "&" + channel_userid + "&juhe";
                                msg.put("userName", UserInfo.m_UserName);
                                msg.put("uid", UserInfo.m_UserID);
                                msg.put("token", UserInfo.m_Token);
                                msg.put("channelLabel", channelLabel);
                                msg.put("productCode", productCode);

                                json.put("data", msg);
                            } catch (JSONException e) {
                                // On a JSON error the reply is rewritten as CODE_LOGIN_FAILED; put
                                // replaces any resultCode already set.
                                try {
                                    json.put("resultCode", CODE_LOGIN_FAILED);
                                    json.put("data", "");
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                e.printStackTrace();
                            }
                            // The floating button is shown after Unity gets the login reply, even
                            // when that reply is the failure fallback.
                            SendMessage(json.toString());
                            //内联模式下，登录成功后调用，显示悬浮按钮
                            JuHeSdk.getInstance().doJuHeShowFloat();
                        }

                        @Override
                        public void onLoginFailed(String errorcode, String errormsg, String errorext) {
                            JSONObject json = new JSONObject();

                            SDKUtils.LogError("SDK Login Failed, erorcode=" + errorcode + " errormsg=" + errormsg + " errorext=" + errorext);

                            try {
                                json.put("resultCode", CODE_LOGIN_FAILED);
                                json.put("data", "");
                                json.put("msg", "erorcode=" + errorcode + " errormsg=" + errormsg + " errorext=" + errorext);

                                SendMessage(json.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // A logout raised by the SDK during a login session reaches Unity as
                        // CODE_LOGINOUT_SUCCESS and hides the floating button; unlike logout(), it
                        // does not clear UserInfo.
                        @Override
                        public void onLogoutSuccess(String msg) {
                            SDKUtils.LogInfo("onLogoutSuccess " + msg);
                            JSONObject json = new JSONObject();
                            try {
                                json.put("resultCode", CODE_LOGINOUT_SUCCESS);
                                json.put("data", "");
                                json.put("msg", msg);
                                SendMessage(json.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            //内联模式下，logout回调
                            JuHeSdk.getInstance().doJuHeHideFloat();

                        }
                    });
                }
            }
        });
    }

    /**
     * Builds a JuHePayInfo from the data.value object sent by Unity and from the role and server
     * stored in UserInfo, so those must be set first through doAction or SetData.
     */
    public void pay(final String data) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    SDKUtils.LogInfo("Pay " + data);

                    // Any missing key, or a productNumber or productPrice that is not a number,
                    // throws here and the payment is dropped with only a log line.
                    JSONObject json = new JSONObject(data);
                    JSONObject jobj = json.getJSONObject("data");
                    JSONObject result = jobj.getJSONObject("value");

                    orderId = result.getString("orderId");
                    String roleId = UserInfo.m_RoleUid;
                    String roleName = UserInfo.m_RoleName;
                    String serverId = UserInfo.m_ServerId + "";
                    String productName = result.getString("productName");
                    String productId = result.getString("productId");
                    String productDesc = result.getString("productDes");
                    int productNumber = result.getInt("productNumber");
                    int realPayMoney = result.getInt("productPrice");

                    //当服务器未配置productid的时候，从xml中取PRODUCTID_STR+ 金额为productid
                    if (productId.isEmpty()) {
                        // Built from the manifest prefix and the price: prefix "gem" and
                        // productPrice 6 give "gem6".
                        productId = XMUtils.getManifestMeta(MainActivity.this, "PRODUCTID_STR") + realPayMoney;
                    }

                    String debugInfo = orderId + "***" + roleId + "***"
                            + roleName + "***" + serverId + "***"
                            + productName + "***" + productId + "***"
                            + productDesc + "***"
                            + productNumber + "*realPayMoney=*" + realPayMoney;
                    SDKUtils.LogInfo(debugInfo);

                    JuHePayInfo juhe_pay_info = new JuHePayInfo();
                    juhe_pay_info.setProductName(productName);
                    juhe_pay_info.setProductId(productId);
                    juhe_pay_info.setCpOrderId(orderId);
                    juhe_pay_info.setProductDesc(productDesc);
                    // Price and count are read as ints and sent as decimal strings, for example
                    // 600 becomes "600".
                    juhe_pay_info.setProductPrice(realPayMoney + "");
                    juhe_pay_info.setProductNumber(productNumber + "");
                    // The order id is passed both as the CP order id and as the extra field.
                    juhe_pay_info.setExtra(orderId);

                    // Role and server come from UserInfo, not from the pay message; an empty
                    // server name stays empty here.
                    juhe_pay_info.setRoleId(UserInfo.m_RoleUid);
                    juhe_pay_info.setRoleName(UserInfo.m_RoleName);
                    juhe_pay_info.setRoleLevel(UserInfo.m_Level + "");
                    juhe_pay_info.setServerId(UserInfo.m_ServerId + "");
                    juhe_pay_info.setServerName(UserInfo.m_ServerName);

                    // Success and failure each send one message with an empty data string; failure
                    // adds an error text under "msg".
                    JuHeSdk.getInstance().doJuHePay(juhe_pay_info, new OnPayCallBack() {
                        @Override
                        public void onPaySuccess(String msg) {
                            SDKUtils.LogInfo("pay_success:" + msg);
                            JSONObject json = new JSONObject();
                            try {
                                json.put("resultCode", CODE_PAY_SUCCESS);
                                json.put("data", "");
                                SendMessage(json.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onPayFailed(String errorcode, String errormsg, String errorext) {
                            SDKUtils.LogInfo("pay_failure errormsg = " + errormsg + " errorcode = " + errorcode);
                            JSONObject json = new JSONObject();
                            try {
                                json.put("resultCode", CODE_PAY_FAILED);
                                json.put("data", "");
                                json.put("msg", "errorCode: " + errorcode + ", errorMsg: " + errormsg + ", errorExt: " + errorext);
                                SendMessage(json.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    SDKUtils.LogInfo(e.getMessage());
                }
            }
        });
    }

    /**
     * On success UserInfo is cleared before Unity is told, so role data is gone by the time Unity
     * handles CODE_LOGINOUT_SUCCESS.
     */
    public void logout() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                JuHeSdk.getInstance().doJuHeLogout(new OnLogoutCallBack() {
                    @Override
                    public void onLogoutSuccess(String msg) {
                        SDKUtils.LogInfo("onLogoutSuccess");

                        //注销账号需要清除数据
                        UserInfo.ClearData();
                        // The SDK's message is passed on under "msg" beside the empty data.
                        JSONObject json = new JSONObject();
                        try {
                            json.put("resultCode", CODE_LOGINOUT_SUCCESS);
                            json.put("data", "");
                            json.put("msg", msg);

                            SendMessage(json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //内联模式下，logout回调
                        JuHeSdk.getInstance().doJuHeHideFloat();
                    }


                    @Override
                    public void onLogoutFailed(String msg) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("resultCode", CODE_LOGINOUT_FAILED);
                            json.put("data", "");
                            json.put("msg", msg);

                            SendMessage(json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });


    }

    /**
     * The SDK decides which exit path runs: GameExit shows the game's own confirm dialog, while
     * ChannelSDKExit only logs here.
     */
    public void exit() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JuHeSdk.getInstance().doJuHeAppExit(new OnAppExitCallBack() {
                    @Override
                    public void GameExit() {
                        SDKUtils.LogInfo("GameExit");

                        //游戏退出确认对话框
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        // Title, message and both button labels are read from manifest meta-data
                        // keys Exit_Title, Exit_Msg, Exit_Msg2 and Exit_Msg3.
                        builder.setTitle(XMUtils.getManifestMeta(MainActivity.this, "Exit_Title"));
                        builder.setMessage(XMUtils.getManifestMeta(MainActivity.this, "Exit_Msg"));
                        builder.setPositiveButton(XMUtils.getManifestMeta(MainActivity.this, "Exit_Msg2"),
                                new DialogInterface.OnClickListener() {
                                    // The positive button only closes the dialog, which keeps the
                                    // game running.
                                    public void onClick(DialogInterface dialog, int which) {
                                        //do nothing
                                    }
                                });
                        builder.setNegativeButton(XMUtils.getManifestMeta(MainActivity.this, "Exit_Msg3"),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The negative button ends the app: it finishes the
                                        // activity, kills the process and calls System.exit.
                                        finish();
                                        android.os.Process.killProcess(android.os.Process.myPid());
                                        System.exit(0);
                                    }
                                });
                        // Being cancelable, back or an outside tap closes the dialog the same way
                        // as the positive button.
                        builder.setCancelable(true);
                        builder.show();
                    }

                    @Override
                    public void ChannelSDKExit() {
                        SDKUtils.LogInfo("ChannelSDKExit");
                    }
                });
            }
        });
    }

    public void UpdateUserGoods(final String data) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public void Register() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Reports a role login only when role id, role name and server name are all non-empty; server
     * name is set only through SetData "servername".
     */
    public void LoginRole(final String cTime, final String uTime) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When any of the three is empty, nothing is reported and nothing is logged.
                if (!UserInfo.m_RoleUid.equals("") && !UserInfo.m_RoleName.equals("") && !UserInfo.m_ServerName.equals("")) {
                    SDKUtils.LogInfo("LoginRole:" + UserInfo.m_RoleUid + "---" + UserInfo.m_RoleName + "---" + UserInfo.m_Level + "---" + UserInfo.m_ServerId + "---" + UserInfo.m_ServerName + "---" + UserInfo.m_GuildName + "---" + UserInfo.joinGuildTime);

                    SDKUtils.LogInfo("LoginRole:createRoleTime=" + cTime + "  updateRoleTime=" + uTime);
                    final JuHeGameData gameData = new JuHeGameData();
                    gameData.setRoleCreateTime(cTime);
                    gameData.setRoleId(UserInfo.m_RoleUid);
                    gameData.setRoleLevel("" + UserInfo.m_Level);
                    gameData.setRoleName(UserInfo.m_RoleName);
                    gameData.setServerId("" + UserInfo.m_ServerId);
                    gameData.setServerName(UserInfo.m_ServerName);
                    gameData.setRoleVip("" + UserInfo.m_VIPLevel);
                    gameData.setRolePower("" + UserInfo.fightPower);
                    gameData.setRoleParty(UserInfo.m_GuildName);
                    gameData.setRoleBalance("" + UserInfo.ybSum);
                    gameData.setRoleReincarnation("" + UserInfo.m_RLevel);

                    // The guild join time is attached as "enter_party_time" only when both guild
                    // name and join time are non-empty.
                    if (!"".equals(UserInfo.m_GuildName) && !"".equals(UserInfo.joinGuildTime)) {
                        JSONObject extendInfo = new JSONObject();
                        try {
                            extendInfo.put("enter_party_time", UserInfo.joinGuildTime);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        gameData.setExtendInfo(extendInfo);
                    }


                    // The report type constant tells the SDK this is a role login rather than a
                    // creation or level-up.
                    JuHeSdk.getInstance().doJuHeSubmitGameData(gameData, JuHeConstants.JUHE_DATA_ROLE_LOGIN);
                }
            }
        });
    }

    public void LogoutRole() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                SDKUtils.LogInfo("LogoutRole:");

            }
        });
    }


    /**
     * Reports role creation using the name and id passed in, and the level, server and other
     * values stored in UserInfo.
     */
    public void CreateRole(final String rName, final String rid, final String cTime) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKUtils.LogInfo("CreateRole:" + rName + ":" + rid + ":" + cTime + ":" + UserInfo.m_ServerId + ":" + UserInfo.m_ServerName + ":" + UserInfo.m_Level);
                String cTime1 = cTime;
                // Time is in seconds: System.currentTimeMillis 1700000000123 divided by 1000 gives
                // "1700000000".
                if (cTime1.equals("action") || cTime1.equals("0")) {
                    cTime1 = System.currentTimeMillis() / 1000L + "";
                }

                SDKUtils.LogInfo("CreateRole:" + cTime1);

                // Unlike the login and level-up reports, no extend info with the guild join time
                // is added here.
                final JuHeGameData gameData = new JuHeGameData();
                gameData.setRoleCreateTime(cTime1);
                gameData.setRoleId(rid);
                gameData.setRoleLevel("" + UserInfo.m_Level);
                gameData.setRoleName(rName);
                gameData.setServerId("" + UserInfo.m_ServerId);
                gameData.setServerName(UserInfo.m_ServerName);
                gameData.setRoleVip("" + UserInfo.m_VIPLevel);
                gameData.setRolePower("" + UserInfo.fightPower);
                gameData.setRoleParty(UserInfo.m_GuildName);
                gameData.setRoleBalance("" + UserInfo.ybSum);
                gameData.setRoleReincarnation("" + UserInfo.m_RLevel);

                JuHeSdk.getInstance().doJuHeSubmitGameData(gameData, JuHeConstants.JUHE_DATA_CREATE_ROLE);
            }
        });
    }


    /**
     * Every value except the time comes from UserInfo, which doAction updates right before calling
     * this.
     */
    public void LevelUp(final long ntime) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                SDKUtils.LogInfo("LevelUp:" + UserInfo.m_Level + "  ntime=" + ntime);

                final JuHeGameData gameData = new JuHeGameData();
                // The nTime value from Unity is sent in the role-create-time field of the level-up
                // report.
                gameData.setRoleCreateTime(String.valueOf(ntime));
                gameData.setRoleId(UserInfo.m_RoleUid);
                gameData.setRoleLevel("" + UserInfo.m_Level);
                gameData.setRoleName(UserInfo.m_RoleName);
                gameData.setServerId("" + UserInfo.m_ServerId);
                gameData.setServerName(UserInfo.m_ServerName);
                gameData.setRoleVip("" + UserInfo.m_VIPLevel);
                gameData.setRolePower("" + UserInfo.fightPower);
                gameData.setRoleParty(UserInfo.m_GuildName);
                gameData.setRoleBalance("" + UserInfo.ybSum);
                gameData.setRoleReincarnation("" + UserInfo.m_RLevel);

                // Same rule as in LoginRole: extend info only when guild name and join time are
                // both non-empty.
                if (!"".equals(UserInfo.m_GuildName) && !"".equals(UserInfo.joinGuildTime)) {
                    JSONObject extendInfo = new JSONObject();
                    try {
                        extendInfo.put("enter_party_time", UserInfo.joinGuildTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    gameData.setExtendInfo(extendInfo);
                }

                JuHeSdk.getInstance().doJuHeSubmitGameData(gameData, JuHeConstants.JUHE_DATA_ROLE_LEVELUP);
            }
        });
    }

    /**
     * Reports a guild join from the stored UserInfo values; doAction "joinguild" updates those
     * values first.
     */
    public void JoinGuild() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKUtils.LogInfo("上报申请行会成功：" + UserInfo.m_GuildName + "," + UserInfo.joinGuildTime);

                // With an empty guild name or join time nothing is reported; only the log line
                // above runs.
                if (!"".equals(UserInfo.m_GuildName) && !"".equals(UserInfo.joinGuildTime)) {
                    final JuHeGameData gameData = new JuHeGameData();
                    gameData.setRoleId(UserInfo.m_RoleUid);
                    gameData.setRoleLevel("" + UserInfo.m_Level);
                    gameData.setRoleName(UserInfo.m_RoleName);
                    gameData.setServerId("" + UserInfo.m_ServerId);
                    gameData.setServerName(UserInfo.m_ServerName);
                    gameData.setRoleVip("" + UserInfo.m_VIPLevel);
                    gameData.setRolePower("" + UserInfo.fightPower);
                    gameData.setRoleParty(UserInfo.m_GuildName);
                    gameData.setRoleBalance("" + UserInfo.ybSum);
                    gameData.setRoleReincarnation("" + UserInfo.m_RLevel);

                    JSONObject extendInfo = new JSONObject();
                    try {
                        extendInfo.put("enter_party_time", UserInfo.joinGuildTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    gameData.setExtendInfo(extendInfo);
                    JuHeSdk.getInstance().doJuHeSubmitGameData(gameData, JuHeConstants.JUHE_DATA_JOIN_GUILD);
                }

            }
        });
    }


    /**
     * Every reply to Unity goes through here, to the object "SDKMsgDecoder" and its method
     * "DataDecoder", as one JSON string.
     */
    private void SendMessage(String data) {
        SDKUtils.LogInfo("SendMsg2Unity: " + data);
        UnityPlayer.UnitySendMessage("SDKMsgDecoder", "DataDecoder", data);
    }

    /**
     * Sets one UserInfo field from {"data":{"id":...,"value":...}}; unknown ids are ignored
     * without a log.
     */
    public void SetData(final String data) {
        SDKUtils.LogInfo("SetData:" + data);

        JSONObject json;
        try {
            json = new JSONObject(data);
            JSONObject jobj = json.getJSONObject("data");
            final String id = jobj.getString("id");
            // The value is read with getString, so numbers sent from Unity arrive as their string
            // form.
            final String rdata = jobj.getString("value");
            SDKUtils.LogInfo("SetData === " + id + "----------" + rdata);
            // Only SetData writes the server id and server name, which pay and all report methods
            // read.
            switch (id) {
                case "rolename":
                    UserInfo.m_RoleName = rdata;
                    break;
                case "roleid":
                    UserInfo.m_RoleUid = rdata;
                    break;
                case "level":
                    // Integer.parseInt needs a decimal integer string, for example "12".
                    UserInfo.m_Level = Integer.parseInt(rdata);
                    break;
                case "serverid":
                    UserInfo.m_ServerId = Integer.parseInt(rdata);
                    break;
                case "servername":
                    UserInfo.m_ServerName = rdata;
                    break;
                case "rolevip":
                    UserInfo.m_VIPLevel = Integer.parseInt(rdata);
                    break;
                case "guildName":
                    UserInfo.m_GuildName = rdata;
                    break;
                case "roleGold":
                    UserInfo.roleGold = rdata;
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            SDKUtils.LogInfo(e.getMessage());
        }

    }

    /**
     * The label is looked up twice, once for the log and once for the return value.
     */
    public String getChannelLabel() {
        SDKUtils.LogInfo("getChannelLabel:" + XMUtils.getChannelLabel(this));
        return XMUtils.getChannelLabel(this);
    }


    /**
     * Turns a picked image Uri into a file path for onActivityResult, or returns null when the Uri
     * is null or no path can be found.
     */
    private String getImagePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        String res = null;
        // A null scheme and "file" both return the raw path. "content" reads the DATA column of
        // the first row, or returns null when there is no row or no such column. Any other scheme
        // returns null.
        String scheme = uri.getScheme();
        if (scheme == null) {
            res = uri.getPath();
        } else if ("file".equals(scheme)) {
            res = uri.getPath();
        } else if ("content".equals(scheme)) {
            String[] proj = {MediaStore.Images.Media.DATA};
            // The query returns a cursor or null; it is closed after the first row is read.
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (column_index >= 0 && cursor.moveToFirst()) {
                    res = cursor.getString(column_index);
                }
                cursor.close();
            }
        }
        return res;
    }

    /**
     * Opens the system image picker; the pick comes back through onActivityResult with
     * PHOTO_REQUEST_CODE.
     */
    private void OpenGallery() {

        SDKUtils.LogInfo("OpenGallery");
        Intent intent = new Intent(Intent.ACTION_PICK, null);

        // Limits the pick to external-storage images of any image type.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTO_REQUEST_CODE);
    }

    /**
     * Static, so a listener stored by one call stays in place until the next call replaces it.
     */
    private static PermissionListener mListener;

    /**
     * Asks only for permissions not yet granted, in one batch with request code 1; results go only
     * to JuHeSdk in onRequestPermissionsResult, not to the listener.
     */
    public void requestRuntimePermissions(String[] permissions, PermissionListener listener) {
        mListener = listener;

        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            SDKUtils.LogInfo("需要申请的权限=" + permission);
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            } else {
                // granted() runs once per already-granted permission: if 3 of 4 are granted, the
                // listener is called 3 times before the request for the fourth.
                if (mListener != null) {
                    mListener.granted();
                }
            }
        }
        SDKUtils.LogInfo("动态申请权限长度：" + permissionList.size());
        if (!permissionList.isEmpty()) {
            SDKUtils.LogInfo(permissionList.size() + "");

            // The list is turned into an array sized to fit; this branch is skipped when all
            // permissions were already granted.
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            SDKUtils.LogInfo("动态权限列表为空,正式调用sdk初始化");
        }
    }


    /**
     * Calls super first, then passes the same request code, permissions and results to JuHeSdk
     * unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKUtils.LogInfo("权限结果：" + permissions);

        //权限申请回调
        JuHeSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

}
