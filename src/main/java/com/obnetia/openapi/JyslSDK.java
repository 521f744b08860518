/*
 * Single entry point the game calls. init reads the settings, starts the statistics plug-in and
 * registers the QQ app; login and logout go through QQManager and pay goes through PayService, and
 * each answers on the game's DcResultCallback. The game must call setResultCallback and then init
 * before anything else, because the other calls use that callback and the Activity kept by init.
 * Role calls and the activity's resume, pause and destroy go to the fixed GISM statistics plug-in,
 * and the update-check calls post events through EventController.
 */
package com.obnetia.openapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.bean.DcRoleParam;
import com.obnetia.framework.callback.DcResultCallback;
import com.obnetia.framework.httpcontroller.EventController;
import com.obnetia.framework.plugin.IStatisticsPlugin;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.x;
import com.obnetia.gism.DcAppLog_GISM;
import com.obnetia.pay.PayService;
import com.prilelor.gameapi.baseqq.QQManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * The channel SDK's entry. Results go to the game's DcResultCallback: 1 init, 3 login, 7 logout,
 * 9 paid, 11 pay failed.
 */
public class JyslSDK {
    private static final JyslSDK instance = new JyslSDK();

    public static JyslSDK getInstance() {
        return instance;
    }

    /**
     * Set by setResultCallback; every report goes through it, so it must be set before init.
     */
    private DcResultCallback resultCallback;
    private Activity activity;
    private final IStatisticsPlugin statistics = new DcAppLog_GISM();
    /**
     * The QQ open id from the last login, cleared by logout; result 9 returns it as uid.
     */
    private String userId = "";
    private View floatBall;

    public void setResultCallback(DcResultCallback callback) {
        this.resultCallback = callback;
    }

    /** Reports 1 with game_id and partner_id; reports nothing when the settings can't be read. */
    public void init(Activity act) {
        activity = act;
        x.init(act.getApplication());
        try {
            // Settings are loaded after x.init and before anything that reads PrileLorConfig, such
            // as the QQ app id below.
            PrileLorConfig.load(act);
        } catch (IOException e) {
            DcLogUtil.d("init failed, settings not read: " + e);
            // Returning here leaves the statistics plug-in and QQ not set up and sends no 1, so
            // the game learns of the failure only through the log.
            return;
        }
        statistics.initStatistics(act);
        QQManager qq = QQManager.getInstance(act);
        qq.setQQ_AppId(PrileLorConfig.QQ_APPID);
        qq.registerApp();
        resultCallback.onResult(1, json("game_id", PrileLorConfig.GAME_ID, "partner_id", PrileLorConfig.PARTNER_ID));
    }

    /** QQ sign-in; on success reports 3 with userid, account (the QQ open id) and token, and shows the float ball. */
    public void login() {
        QQManager.getInstance(activity).sendAuth_Login(activity, new QQManager.QQLoginCallBack() {
            @Override
            public void onFinished(int resultType, JSONObject resultJson) {
                // optString gives "" when openid is missing, so userId is then empty.
                userId = resultJson.optString("openid");
                statistics.registerEvent("qq", true);
                showFloat();
                resultCallback.onResult(3, json("userid", userId, "account", userId,
                        "token", resultJson.optString("access_token")));
            }
        });
    }

    public void logout() {
        QQManager qq = QQManager.getInstance(activity);
        if (qq.mTencent != null) {
            qq.mTencent.logout(activity);
        }
        userId = "";
        resultCallback.onResult(7, null);
    }

    private void showFloat() {
        // Removing any earlier ball first keeps at most one on screen across repeated logins.
        closeFloat();
        ImageView ball = new ImageView(activity);
        // The drawable is looked up by name in the app's package at run time, so the game's
        // resources must include jysl_float_ball.
        ball.setImageResource(activity.getResources().getIdentifier("jysl_float_ball", "drawable", activity.getPackageName()));
        activity.addContentView(ball, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        floatBall = ball;
    }

    public void closeFloat() {
        if (floatBall != null) {
            ((ViewGroup) floatBall.getParent()).removeView(floatBall);
            // Cleared so that a second closeFloat does nothing.
            floatBall = null;
        }
    }

    public void createRole(DcRoleParam role) {
        statistics.createRoleEvent();
    }

    public void enterGame(DcRoleParam role) {
        // Stored before the plug-in event, so the plug-in can read this role from PrileLorConfig
        // during it.
        PrileLorConfig.onEnterRoleInfo = role;
        statistics.enterGameEvent();
    }

    public void roleUpLevel(DcRoleParam role) {
        PrileLorConfig.onLevelUpRoleInfo = role;
        statistics.roleUpEvent();
    }

    /** Reports 9 with uid, orderid, serverid and roleid when paid, 11 when not; the statistics plug-in gets the pay info either way. */
    public void pay(final DcPayParam order) {
        PayService.pay(activity, order, new PayService.PayListener() {
            @Override
            public void onPayResult(boolean paid) {
                statistics.payEvent(json("price", order.getPrice(), "productName", order.getProductName(),
                        "productId", order.getProductId(), "productDesc", order.getProductDesc(),
                        "cpBill", order.getCpBill()), paid);
                resultCallback.onResult(paid ? 9 : 11, paid ? json("uid", userId, "orderid", order.getCpBill(),
                        "serverid", order.getServerId(), "roleid", order.getRoleId()) : null);
            }
        });
    }

    public void CheckUpdateStart(DcRoleParam role) {
        // Sends the role id as the event's extra, together with the ad id from the settings; the
        // post runs on EventController's own thread.
        EventController.sendEvent("check_update_start", "event", PrileLorConfig.Ad_Id, role.getRoleId());
    }

    public void CheckUpdateFinish(DcRoleParam role) {
        EventController.sendEvent("check_update_finish", "event", PrileLorConfig.Ad_Id, role.getRoleId());
    }

    /**
     * Takes keys and values in turn, each key a String: json("a", 1, "b", 2) gives {"a":1,"b":2}.
     * A null value leaves its key out, and a JSONException, such as one for a NaN price, stops the
     * loop and returns the keys put so far.
     */
    private static JSONObject json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Only resume, pause, destroy and activity results do any work; the other lifecycle methods
     * are empty, so the game can forward every callback the same way.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
        statistics.eventOnResume(activity);
    }

    public void onPause() {
        statistics.eventOnPause(activity);
    }

    public void onStop() {
    }

    public void onDestroy() {
        statistics.exitGameEvent();
    }

    public void onNewIntent(Intent intent) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQManager gets each activity result; the game's activity must forward its results here.
        QQManager.getInstance(activity).onActivityResult(requestCode, resultCode, data);
    }
}
