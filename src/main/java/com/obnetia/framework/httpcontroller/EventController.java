/*
 * Builds one JSON event from the call's arguments plus the game and partner ids of PrileLorConfig,
 * then posts it to PrileLorConfig.EVENT_URL on a new thread, so the caller never waits on the
 * network. Nothing is returned: the response code or the failure reaches only the log.
 */
package com.obnetia.framework.httpcontroller;

import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.util.DcLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Posts the SDK's events, as JSON, to the statistics server of the settings. */
public class EventController {
    public static void sendEvent(final String eventName, String eventType, String adId, String extra) {
        final JSONObject event = new JSONObject();
        // A JSONException is only printed, and the event is still posted with whatever keys were
        // put before it.
        try {
            event.put("event", eventName).put("type", eventType).put("ad_id", adId).put("extra", extra)
                    .put("game_id", PrileLorConfig.GAME_ID).put("partner_id", PrileLorConfig.PARTNER_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    // EVENT_URL is read when the thread runs; a malformed URL throws
                    // MalformedURLException, which is an IOException, so it is logged like a
                    // failed post.
                    HttpURLConnection conn = (HttpURLConnection) new URL(PrileLorConfig.EVENT_URL).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(event.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    DcLogUtil.d("event " + eventName + " sent: " + conn.getResponseCode());
                    conn.disconnect();
                } catch (IOException e) {
                    DcLogUtil.d("event " + eventName + " failed: " + e);
                }
            }
        }.start();
    }
}
