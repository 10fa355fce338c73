// Stand-in for the JuHe SDK, a sign-in and billing service. Nothing leaves the device: init
// succeeds (posted to the main thread, as a real init answers later), sign-in makes up a user,
// logout succeeds, pay answers unpaid unless a test's own call to setPaid(true) said otherwise,
// and app exit hands over to the game's dialog. It keeps a record of what it is handed. The
// callbacks and the box-open listener are kept too: the listener fires only on a test's own call.
package com.sjjh.juhesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sjjh.callback.OnAppExitCallBack;
import com.sjjh.callback.OnBoxOpenListener;
import com.sjjh.callback.OnInitCallBack;
import com.sjjh.callback.OnLoginCallBack;
import com.sjjh.callback.OnLogoutCallBack;
import com.sjjh.callback.OnPayCallBack;
import com.sjjh.utils.JuHeGameData;
import com.sjjh.utils.JuHePayInfo;
import com.sjjh.utils.JuHeUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class JuHeSdk {
    private static JuHeSdk instance;

    public final List<String> lifeCalls = new ArrayList<>();
    public final List<JuHeGameData> gameData = new ArrayList<>();
    public final List<Integer> gameDataTypes = new ArrayList<>();
    public final List<JuHePayInfo> payInfos = new ArrayList<>();
    public boolean floatShown;
    public boolean gameCenterShown;
    public boolean ageFitViewHidden;

    public OnBoxOpenListener boxOpenListener;
    public OnInitCallBack initCallBack;
    public OnLoginCallBack loginCallBack;
    public OnLogoutCallBack logoutCallBack;

    private boolean paid;
    private int users;

    public static JuHeSdk getInstance() {
        if (instance == null) {
            instance = new JuHeSdk();
        }
        return instance;
    }

    /** Forgets all that the stand-in was handed, for the next test. */
    public static void reset() {
        instance = null;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void onCreate(Activity activity) { lifeCalls.add("onCreate"); }
    public void onStart(Activity activity) { lifeCalls.add("onStart"); }
    public void onResume(Activity activity) { lifeCalls.add("onResume"); }
    public void onPause(Activity activity) { lifeCalls.add("onPause"); }
    public void onStop(Activity activity) { lifeCalls.add("onStop"); }
    public void onRestart(Activity activity) { lifeCalls.add("onRestart"); }
    public void onDestroy(Activity activity) { lifeCalls.add("onDestroy"); }
    public void onBackPressed(Activity activity) { lifeCalls.add("onBackPressed"); }
    public void onNewIntent(Intent intent) { lifeCalls.add("onNewIntent"); }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lifeCalls.add("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        lifeCalls.add("onRequestPermissionsResult " + requestCode);
    }

    public void setJuHeBoxOpenListener(OnBoxOpenListener listener) {
        boxOpenListener = listener;
    }

    public void doJuHeInit(Activity activity, final OnInitCallBack callBack) {
        initCallBack = callBack;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    callBack.onInitSuccess(new JSONObject().put("channel_id", "0"));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    public void doJuHeLogin(OnLoginCallBack callBack) {
        loginCallBack = callBack;
        users++;
        callBack.onLoginSuccess(new JuHeUserInfo("juhe" + users, "player" + users,
                UUID.randomUUID().toString(), "channel" + users));
    }

    public void doJuHeLogout(OnLogoutCallBack callBack) {
        logoutCallBack = callBack;
        callBack.onLogoutSuccess("logout");
    }

    public void doJuHePay(JuHePayInfo payInfo, OnPayCallBack callBack) {
        payInfos.add(payInfo);
        if (paid) {
            callBack.onPaySuccess(payInfo.fields.get("CpOrderId"));
        } else {
            callBack.onPayFailed("-1", "unpaid", "no billing here");
        }
    }

    public void doJuHeAppExit(OnAppExitCallBack callBack) {
        callBack.GameExit();
    }

    public void doJuHeSubmitGameData(JuHeGameData data, int type) {
        gameData.add(data);
        gameDataTypes.add(type);
    }

    public void doJuHeShowFloat() { floatShown = true; }
    public void doJuHeHideFloat() { floatShown = false; }
    public void doJuHeShowGameCenter() { gameCenterShown = true; }
    public void hideJuHeAgeFitView() { ageFitViewHidden = true; }
}
