/*
 * Holds one process-wide Tencent SDK handle for QQ login. Callers set the app ID and call
 * registerApp to create the handle. sendAuth_Login then stores the caller's callback and starts
 * login. The host activity must forward its results through onActivityResult, so that
 * loginListener receives the response, saves the token and openid on the handle, and reports back
 * through the stored callback.
 */
package com.prilelor.gameapi.baseqq;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

public class QQManager {
    public Tencent mTencent = null;
    private String QQ_APPID = "";


    private static QQManager instance = null;

    /**
     * Only the first call's activity is kept; once the instance exists, later arguments are
     * ignored.
     */
    public static QQManager getInstance(Activity act) {
        if (instance == null) {
            synchronized (QQManager.class) {
                if (instance == null) {
                    instance = new QQManager(act);
                }
            }
        }
        return instance;
    }

    private Activity _act = null;

    public void setQQ_AppId(String appid) {
        this.QQ_APPID = appid;
    }

    public String getQQ_AppId() {
        return QQ_APPID;
    }

    public QQManager(Activity act) {
        this._act = act;
    }

    /**
     * Must run after setQQ_AppId. The handle is created only once, so a later app ID change does
     * not affect it.
     */
    public void registerApp() {
        DcLogUtil.d("QQ_APPID=" + QQ_APPID);
        String fileProvider = _act.getPackageName() + ".fileprovider";
        if (null == mTencent) {
            mTencent = Tencent.createInstance(QQ_APPID, _act, fileProvider);
        }
    }

    IUiListener loginListener = new BaseQQLoginListener() {
        @Override
        protected void doComplete(JSONObject values) {
            DcLogUtil.d("qq login success :" + values);

            try {
                // getString throws if any of the three keys is missing, and then the callback is
                // not invoked.
                String accessToken = values.getString("access_token");
                String expires = values.getString("expires_in");
                String openid = values.getString("openid");
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openid)) {
                    mTencent.setAccessToken(accessToken, expires);
                    mTencent.setOpenId(openid);
                }
                // Result type 1 is sent after any successful parse, even if a value was empty and
                // nothing was stored on the handle.
                getQQLoginCallBack().onFinished(1, values);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private static boolean isServerSideLogin = false;

    public void sendAuth_Login(Activity act, final QQLoginCallBack callBack) {
        if (null == mTencent) {
            ToastUtil.showToast(act, "授权连接QQ失败");
            return;
        }
        if (!mTencent.isQQInstalled(act)) {
            ToastUtil.showToast(act, "请安装手机QQ");
            return;
        }
        this._qqLoginCallBack = callBack;
        // With a valid session and no server-side flag, the session is only logged out and the
        // callback receives nothing, so the caller must call again to log in.
        if (!mTencent.isSessionValid()) {
            DcLogUtil.d("qq login !isSessionValid");
            mTencent.login(act, "all", loginListener);
            isServerSideLogin = false;
        } else {
            DcLogUtil.d("qq login isSessionValid");
            if (isServerSideLogin) { // Server-Side 模式的登陆, 先退出，再进行SSO登陆
                mTencent.logout(act);
                mTencent.login(act, "all", loginListener);
                isServerSideLogin = false;
                return;
            }
            mTencent.logout(act);
        }
    }

    /**
     * Passes the activity result to the SDK along with loginListener; a login started in
     * sendAuth_Login completes through this call.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DcLogUtil.d("qq login -->onActivityResult " + requestCode + " resultCode=" + resultCode);
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }

    private QQLoginCallBack _qqLoginCallBack = null;

    public QQLoginCallBack getQQLoginCallBack() {
        return _qqLoginCallBack;
    }

    public interface QQLoginCallBack {
        void onFinished(int resultType, JSONObject resultJson);
    }
}
