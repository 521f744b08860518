/*
 * Drives the GISM plug-in directly after Game.start has launched the app, and counts what it
 * uploaded by the GismSDK log lines that start with onEvent. The tests set the upload settings
 * through PrileLorConfig's static fields before calling the plug-in.
 */
package com.obnetia.gism;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gism.sdk.GismSDK;
import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.util.DcLogUtil;
import com.seltevo.game233.Game;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The GISM plug-in's rules for what it uploads. */
@RunWith(RobolectricTestRunner.class)
public class DcAppLog_GISMTest {
    private final DcAppLog_GISM gism = new DcAppLog_GISM();

    @Before
    public void startTheSdk() {
        Game.start();
    }

    private static JSONObject price(Object price) throws JSONException {
        return new JSONObject().put("price", price);
    }

    private static List<String> gismEvents() {
        List<String> events = new ArrayList<>();
        for (String line : Game.logs(GismSDK.TAG)) {
            if (line.startsWith("onEvent")) {
                events.add(line);
            }
        }
        return events;
    }

    @Test
    public void offWhenASettingIsEmpty() throws JSONException {
        // One empty GISM setting stops both role and pay uploads.
        PrileLorConfig.JYSL_PLUG_APPCHANNEL_GISM = "";
        gism.createRoleEvent();
        gism.payEvent(price(100), true);

        assertTrue(gismEvents().isEmpty());
    }

    @Test
    public void modeOneSkipsPaymentsBelowTheMinimum() throws JSONException {
        PrileLorConfig.JYSL_UP_GSIM = "1";
        PrileLorConfig.JYSL_UP_MONEY_GSIM = 6;
        // Mode 1 with a minimum of 6: the payment of 5 is skipped, and the payment of 6 is
        // uploaded even though it failed.
        gism.payEvent(price(5), true);
        gism.payEvent(price(6), false);

        assertEquals(Arrays.asList("onEvent {event=pay, success=false, amount=6}"), gismEvents());
    }

    @Test
    public void modeTwoUploadsOnlyTheFirstPayment() throws JSONException {
        PrileLorConfig.JYSL_UP_GSIM = "2";
        // Mode 2: the payment of 1 is uploaded and the later payment of 30 is not.
        gism.payEvent(price(1), true);
        gism.payEvent(price(30), true);

        assertEquals(Arrays.asList("onEvent {event=pay, success=true, amount=1}"), gismEvents());
    }

    @Test
    public void nonNumericPriceSendsNothing() throws JSONException {
        // A price that isn't a number uploads nothing and leaves no gism payLog line.
        gism.payEvent(price("six"), true);

        assertTrue(gismEvents().isEmpty());
        assertFalse(Game.logs(DcLogUtil.TAG).stream().anyMatch(line -> line.startsWith("gism payLog")));
    }
}
