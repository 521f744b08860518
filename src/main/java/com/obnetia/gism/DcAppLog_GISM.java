/*
 * Reports game lifecycle, role, registration and payment events to the GISM statistics SDK as one
 * statistics plugin. Each report is gated by isOpenGISM, so nothing reaches the SDK until the app
 * ID, app name and channel in PrileLorConfig are all non-empty. Role events read role data that
 * PrileLorConfig must already hold. Payment reporting follows one of two modes chosen by a config
 * flag, and the second mode uses a stored preference so that after one report the flag blocks
 * further ones.
 */
package com.obnetia.gism;

import android.content.Context;
import android.text.TextUtils;

import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.httpcontroller.EventController;
import com.obnetia.framework.plugin.IStatisticsPlugin;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.SharePreferencesHelper;
import com.obnetia.framework.util.x;
import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class DcAppLog_GISM extends IStatisticsPlugin {

    @Override
    public void initStatistics(Context context) {
        if (isOpenGISM()) {
            DcLogUtil.d("gism initAppLog");
            GismSDK.debug();
            // Initialises with the application context from x.app() rather than the context
            // argument.
            GismSDK.init(GismConfig.newBuilder(x.app())
                    .appID(PrileLorConfig.JYSL_PLUG_APPID_GISM)
                    .appName(PrileLorConfig.JYSL_PLUG_APPNAME_GISM)
                    .appChannel(PrileLorConfig.JYSL_PLUG_APPCHANNEL_GISM)
                    .build());
        }
    }

    @Override
    public void eventOnResume(Context context) {
        if (isOpenGISM()) {
            DcLogUtil.d("gism launchAppLog");
            GismSDK.onLaunchApp();
        }
    }

    @Override
    public void eventOnPause(Context context) {

    }

    @Override
    public void createRoleEvent() {
        if (isOpenGISM()) {
            DcLogUtil.d("gism createRoleLog");
            GismSDK.onEvent(GismEventBuilder.onRoleEVent().build());
        }
    }

    @Override
    public void enterGameEvent() {
        // Skipped when no enter-game role info has been stored; the role level is sent as a
        // string.
        if (isOpenGISM() && PrileLorConfig.onEnterRoleInfo != null) {
            DcLogUtil.d("gism enterGameLog");
            GismSDK.onEvent(GismEventBuilder.onCustomEvent().action("enterGame").putKeyValue("serverId", PrileLorConfig.onEnterRoleInfo.getServerId()).putKeyValue("serverName", PrileLorConfig.onEnterRoleInfo.getServerName()).putKeyValue("roleId", PrileLorConfig.onEnterRoleInfo.getRoleId()).putKeyValue("roleName", PrileLorConfig.onEnterRoleInfo.getRoleName()).putKeyValue("roleLevel", String.valueOf(PrileLorConfig.onEnterRoleInfo.getRoleLevel())).build());
        }


    }

    @Override
    public void roleUpEvent() {
        // The level-up role info must be set beforehand, otherwise no upgrade event is sent.
        if (isOpenGISM() && PrileLorConfig.onLevelUpRoleInfo != null) {
            DcLogUtil.d("gism roleUpLevelLog");
            GismSDK.onEvent(GismEventBuilder.onUpgradeEvent()
                    .level(PrileLorConfig.onLevelUpRoleInfo.getRoleLevel()).build());
        }
    }

    @Override
    public void exitGameEvent() {
        if (isOpenGISM()) {
            DcLogUtil.d("gism exitAppLog");
            GismSDK.onExitApp();
        }
    }

    @Override
    public void registerEvent(String registerType, boolean isRegisterSuccess) {
        if (isOpenGISM()) {
            DcLogUtil.d("gism registerLog");
            GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                    .isRegisterSuccess(isRegisterSuccess)
                    .registerType(registerType).build());
        }

    }

    @Override
    public void payEvent(JSONObject payinfo, boolean isPaySuccess) {
        try {
            // A missing price stays 0. A price that is present but not an integer throws
            // JSONException, which is caught below before any event is sent.
            int price = 0;
            if (payinfo.has("price")) {
                price = payinfo.getInt("price");
            }
            if (payinfo.has("productName")) {
                String productName = payinfo.getString("productName");
            }
            if (payinfo.has("payType")) {
                String payType = payinfo.getString("payType");
            }
            if (payinfo.has("productId")) {
                String productId = payinfo.getString("productId");
            }
            if (payinfo.has("productDesc")) {
                String productDesc = payinfo.getString("productDesc");
            }
            if (payinfo.has("cpBill")) {
                String cpBill = payinfo.getString("cpBill");
            }
            // This internal event goes out on every call that parses, before any of the GISM
            // checks.
            EventController.sendEvent("up_gsim_pay", "event", PrileLorConfig.Ad_Id, "");
            DcLogUtil.d("gism payLog: [isPaySuccess: " + isPaySuccess + ", price: " + price + "]");
            // Defaults to "1"; the mode-two branch sets it to "0" once it has reported.
            String basePayUc = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), 0, "PrileLorData", "PrileLorUCUp", "1");
            // JYSL_UP_GSIM "1" reports each payment that meets the minimum, "2" reports only once,
            // and any other value sends nothing to GISM.
            if (isOpenGISM() && PrileLorConfig.JYSL_UP_GSIM.equals("1")) {
                // skip payments below the configured minimum amount
                if (PrileLorConfig.JYSL_UP_MONEY_GSIM > 0) {
                    if (price < PrileLorConfig.JYSL_UP_MONEY_GSIM) {
                        return;
                    }
                }
                DcLogUtil.d("gism uploadPurchaseEvent");
                EventController.sendEvent("third_statistics_pay_event", "event", "", "");
                GismSDK.onEvent(GismEventBuilder.onPayEvent()
                        .isPaySuccess(isPaySuccess)
                        .payAmount(price).build());
            } else if (isOpenGISM() && PrileLorConfig.JYSL_UP_GSIM.equals("2")) {
                // Reports only while the stored flag is still "1" and clears it before sending, so
                // later payments in this mode are not reported, whether or not the first one
                // succeeded.
                if (basePayUc.equals("1")) {
                    DcLogUtil.d("gism uploadPurchaseEvent_2");
                    SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), 0, "PrileLorData", "PrileLorUCUp", "0");
                    EventController.sendEvent("third_statistics_pay_event", "event", "", "");
                    GismSDK.onEvent(GismEventBuilder.onPayEvent()
                            .isPaySuccess(isPaySuccess)
                            .payAmount(price).build());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any one of the three values null or empty turns off every GISM call in this class.
     */
    public static boolean isOpenGISM() {
        return !TextUtils.isEmpty(PrileLorConfig.JYSL_PLUG_APPID_GISM) && !TextUtils.isEmpty(PrileLorConfig.JYSL_PLUG_APPNAME_GISM)
                && !TextUtils.isEmpty(PrileLorConfig.JYSL_PLUG_APPCHANNEL_GISM);
    }
}
