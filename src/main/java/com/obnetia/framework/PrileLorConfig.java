package com.obnetia.framework;

import android.content.Context;

import com.obnetia.framework.bean.DcRoleParam;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** The SDK's settings, read by JyslSDK.init from the settings file in the assets. */
public class PrileLorConfig {
    public static final String CONFIG_FILE = "prilelor_config.properties";

    public static String GAME_ID = "";
    public static String PARTNER_ID = "";
    public static String QQ_APPID = "";
    /** Where EventController posts the SDK's events. */
    public static String EVENT_URL = "";
    public static String Ad_Id = "";
    public static String JYSL_PLUG_APPID_GISM = "";
    public static String JYSL_PLUG_APPNAME_GISM = "";
    public static String JYSL_PLUG_APPCHANNEL_GISM = "";
    /** GISM pay upload mode: "1" every payment of at least JYSL_UP_MONEY_GSIM, "2" only the first. */
    public static String JYSL_UP_GSIM = "";
    public static int JYSL_UP_MONEY_GSIM = 0;

    /** The role of the last enterGame and roleUpLevel calls. */
    public static DcRoleParam onEnterRoleInfo;
    public static DcRoleParam onLevelUpRoleInfo;

    public static void load(Context context) throws IOException {
        Properties settings = new Properties();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            settings.load(in);
        }
        GAME_ID = settings.getProperty("game_id", "");
        PARTNER_ID = settings.getProperty("partner_id", "");
        QQ_APPID = settings.getProperty("qq_app_id", "");
        EVENT_URL = settings.getProperty("event_url", "");
        Ad_Id = settings.getProperty("ad_id", "");
        JYSL_PLUG_APPID_GISM = settings.getProperty("gism_app_id", "");
        JYSL_PLUG_APPNAME_GISM = settings.getProperty("gism_app_name", "");
        JYSL_PLUG_APPCHANNEL_GISM = settings.getProperty("gism_app_channel", "");
        JYSL_UP_GSIM = settings.getProperty("gism_up_mode", "");
        JYSL_UP_MONEY_GSIM = Integer.parseInt(settings.getProperty("gism_up_money", "0"));
    }
}
