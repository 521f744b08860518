/*
 * Drives UnityPlayerActivity's SDK calls under Robolectric and checks each one by its visible
 * effects: strings in Game.messages(), log lines from Game.logs for a tag, toasts, activities
 * started for a result, and content views. A QQ sign-in is played by installing the QQ package in
 * the shadow package manager and answering the sign-in intent with a JSON extra, so the stub
 * Tencent and the activity's listener run as they would on a device. The payment outcome comes
 * from the stub PayService's private static paid flag, which one test flips by reflection and then
 * restores. The update-log test points PrileLorConfig.EVENT_URL at a local HTTP server and reads
 * the posted bodies from a queue.
 */
package com.seltevo.game233;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;

import com.gism.sdk.GismSDK;
import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.pay.PayService;
import com.prilelor.gameapi.baseqq.QQManager;
import com.sun.net.httpserver.HttpServer;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The channel SDK's jobs, through the activity's calls as the game makes them. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    /**
     * Price 6.00 is expected to reach Gism as amount=6 in both pay tests, and CpBill and Price
     * also appear in the stub PayService's log line.
     */
    static final String ORDER = "{\"ProductId\":\"p1\",\"ProductName\":\"Gems\",\"ProductDesc\":\"60 gems\",\"Price\":\"6.00\","
            + "\"CpBill\":\"bill-1\",\"ServerId\":\"s1\",\"ServerName\":\"S1\",\"RoleId\":\"r1\",\"RoleName\":\"Hero\","
            + "\"RoleLevel\":\"3\",\"ext\":\"\"}";

    /**
     * The package is installed after Game.start but before any LoginGame, which is enough because
     * the stub isQQInstalled asks the package manager at call time; tests that skip this get the
     * not-installed path.
     */
    private UnityPlayerActivity startWithQQ() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = Tencent.QQ_PACKAGE;
        UnityPlayerActivity activity = Game.start();
        shadowOf(activity.getPackageManager()).installPackage(qq);
        return activity;
    }

    /** LoginGame and the QQ app's answer to its sign-in activity. */
    private void signIn(UnityPlayerActivity activity, String answer) {
        activity.LoginGame();
        // This pops the next intent started for a result, so each call consumes it; the package
        // check proves it is the sign-in that the stub Tencent.login starts.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Tencent.QQ_PACKAGE, signIn.intent.getPackage());
        // The answer travels as the EXTRA_RESPONSE string, which the stub onActivityResultData
        // parses into a JSONObject for onComplete, or passes to onError if it is not valid JSON.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra(Tencent.EXTRA_RESPONSE, answer));
    }

    /**
     * expires_in is in seconds: the stub setAccessToken adds 7776000 × 1000 ms, so a session built
     * from it stays valid for 90 days; tok and OPEN1 reappear in the expected message
     * OPEN1|OPEN1|tok.
     */
    private static final String ANSWER = "{\"access_token\":\"tok\",\"expires_in\":\"7776000\",\"openid\":\"OPEN1\"}";

    @Test
    public void loginShowsFloatBallAndLogoutClearsSession() {
        UnityPlayerActivity activity = startWithQQ();
        ViewGroup content = activity.findViewById(android.R.id.content);

        signIn(activity, ANSWER);
        assertTrue(Game.messages().contains("Game LoginResultSuccess OPEN1|OPEN1|tok"));
        assertTrue(Game.logs(GismSDK.TAG).contains("onEvent {event=register, success=true, registerType=qq}"));
        // Sign-in adds one child to the content view and closeSdkFloat removes it, so the count
        // goes from 2 to 1.
        assertEquals(2, content.getChildCount());
        activity.closeSdkFloat();
        assertEquals(1, content.getChildCount());

        activity.LogoutGame();
        assertTrue(Game.messages().contains("Game OnLogoutResult v2"));
        // The stub logout nulls the token and open id, so isSessionValid must now report false.
        assertFalse(QQManager.getInstance(activity).mTencent.isSessionValid());
    }

    @Test
    public void withValidSessionTheNextLoginOnlyLogsOut() {
        UnityPlayerActivity activity = startWithQQ();
        signIn(activity, ANSWER);

        // With a session still valid, LoginGame starts no sign-in and ends the session instead;
        // the second signIn shows that the following LoginGame starts a fresh one.
        activity.LoginGame();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(QQManager.getInstance(activity).mTencent.isSessionValid());
        signIn(activity, ANSWER);
    }

    @Test
    public void emptyAnswerStopsInTheListener() {
        UnityPlayerActivity activity = startWithQQ();
        // "{}" parses as a JSON object, so the stub calls onComplete rather than onError, and the
        // activity's listener is expected to log and stop there without messaging the game.
        signIn(activity, "{}");

        assertTrue(Game.logs(DcLogUtil.TAG).contains("jsonResponse 返回为空"));
        assertTrue(Game.messages().isEmpty());
    }

    @Test
    public void withoutQQAppOnlyAToast() {
        // Without startWithQQ the QQ package is absent, so the stub isQQInstalled returns false.
        UnityPlayerActivity activity = Game.start();
        activity.LoginGame();

        assertEquals("请安装手机QQ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(Game.messages().isEmpty());
    }

    @Test
    public void roleEventsReachGism() {
        UnityPlayerActivity activity = Game.start();
        activity.OnCreateRole("s1", "r1", "p1", "zh", "S1", "Hero", 1, "0", 1000L);
        activity.OnGameLogin("s1", "r1", "p1", "zh", "S1", "Hero", 3, "0", false, 1000L);
        activity.OnLevelUp(4);

        // Each expected string is the stub GismSDK's "onEvent " plus the LinkedHashMap's toString,
        // so keys appear in insertion order with event first; containsAll ignores order and any
        // other log lines.
        assertTrue(Game.logs(GismSDK.TAG).containsAll(Arrays.asList("onEvent {event=role}",
                "onEvent {event=custom, action=enterGame, serverId=s1, serverName=S1, roleId=r1, roleName=Hero, roleLevel=3}",
                "onEvent {event=upgrade, level=4}")));
    }

    @Test
    public void unpaidOrderFails() {
        // The stub PayService answers with its paid flag, false by default, so this order must
        // fail with PayResult 2.
        Game.start().vouchPay(ORDER);

        assertTrue(Game.messages().contains("Game PayResult 2"));
        assertTrue(Game.logs(GismSDK.TAG).contains("onEvent {event=pay, success=false, amount=6}"));
    }

    @Test
    public void paidOrderSucceeds() throws Exception {
        // paid is private and static with no setter, so reflection sets it, with null as the
        // receiver; the finally resets it so later tests in the same JVM see unpaid again.
        Field paid = PayService.class.getDeclaredField("paid");
        paid.setAccessible(true);
        paid.set(null, true);
        try {
            Game.start().vouchPay(ORDER);
        } finally {
            paid.set(null, false);
        }
        assertTrue(Game.messages().contains("Game PayResult 0"));
        assertTrue(Game.logs(GismSDK.TAG).contains("onEvent {event=pay, success=true, amount=6}"));
    }

    @Test
    public void updateEventsArePostedToTheStatisticsServer() throws Exception {
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port, read back through getAddress; a backlog of 0
        // means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request body is queued as a UTF-8 string; -1 in sendResponseHeaders means the
        // response has no body.
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            events.add(body.toString("UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            UnityPlayerActivity activity = Game.start();
            // EVENT_URL is set after Game.start and before the two calls, so their posts reach
            // this server.
            PrileLorConfig.EVENT_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/event";
            activity.checkGameUpdateLog();
            // poll waits up to 5 seconds and returns null on timeout, so a missing event fails
            // this line with a NullPointerException rather than an assertion error.
            assertTrue(events.poll(5, TimeUnit.SECONDS).contains("\"event\":\"check_update_start\""));
            activity.loadGameResLog();
            assertTrue(events.poll(5, TimeUnit.SECONDS).contains("\"event\":\"check_update_finish\""));
        } finally {
            // stop(0) closes the server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }
}
