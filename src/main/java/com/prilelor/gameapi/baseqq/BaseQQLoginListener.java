/*
 * Base QQ login listener that ignores null or empty responses, hands non-empty JSON to doComplete
 * for subclasses to override, and only logs errors and cancellations.
 */
package com.prilelor.gameapi.baseqq;

import com.obnetia.framework.util.DcLogUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class BaseQQLoginListener implements IUiListener {


    @Override
    public void onComplete(Object response) {
        if (null == response) {
            DcLogUtil.d("response 返回为空");
            return;
        }
        // The SDK response is assumed to be a JSONObject; any other type fails this cast.
        JSONObject jsonResponse = (JSONObject) response;
        if (null != jsonResponse && jsonResponse.length() == 0) {
            DcLogUtil.d("jsonResponse 返回为空");
            return;
        }
        doComplete(jsonResponse);

    }

    protected void doComplete(JSONObject values) {

    }

    @Override
    public void onError(UiError e) {
        DcLogUtil.d("qq login onError: " + e.errorDetail);
    }

    @Override
    public void onCancel() {
        DcLogUtil.d("qq login onCancel");
    }
}
