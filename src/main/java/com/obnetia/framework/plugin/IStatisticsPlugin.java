package com.obnetia.framework.plugin;

import android.content.Context;

import org.json.JSONObject;

/** A statistics plug-in of the SDK: JyslSDK hands it the game's lifecycle, role, register and pay events. */
public abstract class IStatisticsPlugin {
    public abstract void initStatistics(Context context);

    public abstract void eventOnResume(Context context);

    public abstract void eventOnPause(Context context);

    public abstract void createRoleEvent();

    public abstract void enterGameEvent();

    public abstract void roleUpEvent();

    public abstract void exitGameEvent();

    public abstract void registerEvent(String registerType, boolean isRegisterSuccess);

    public abstract void payEvent(JSONObject payinfo, boolean isPaySuccess);
}
