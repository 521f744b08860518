/*
 * Runs the launched UnityPlayerActivity under Robolectric and checks its answers by return value
 * or by the messages it sends the game, which Game reads back as "gameObject method message". Most
 * tests start through Game.start, which also runs Init with the game object "Game"; the tests that
 * only build and set up the activity see it before Init. Work that ends on another thread is
 * waited for by polling.
 */
package com.seltevo.game233;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.view.KeyEvent;

import com.gism.sdk.GismSDK;
import com.obnetia.framework.util.permissions.PermissionFragmentActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

/** The activity's own jobs for the game: device facts, crash data, voice, MP3 and the app's lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class GameSideTest {
    @Test
    public void networkState() {
        UnityPlayerActivity activity = Game.start();
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // The sandbox's default active network is a connected mobile one, so the state is 2 and
        // not Wi-Fi.
        assertEquals(2, activity.GetNetworkState());
        assertFalse(activity.IsWifi());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(activity.IsWifi());

        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, activity.GetNetworkState());
    }

    @Test
    public void deviceFacts() {
        UnityPlayerActivity activity = Game.start();
        assertEquals("1", activity.getVersionCode());
        assertEquals("1.0.0", activity.getVersionName());

        // The path has 100 total, 50 free and 25 available blocks; usable space is the available
        // count times the block size, not the free count.
        ShadowStatFs.registerStats("/sdcard", 100, 50, 25);
        assertEquals(25L * ShadowStatFs.BLOCK_SIZE, activity.getUsableSpaceByPath("/sdcard"));

        // GetBatteryTemp returns the broadcast's raw temperature extra, 325 here, once idle has
        // let the receiver on the main looper run.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 325));
        Game.idle();
        assertEquals(325, activity.GetBatteryTemp());
    }

    @Test
    public void crashDataFollowsTheRole() {
        UnityPlayerActivity activity = Game.start();
        // The login's player id and level land in the crash data, with the level as the string
        // "3".
        activity.OnGameLogin("s1", "r1", "p1", "zh", "S1", "Hero", 3, "0", false, 1000L);
        activity.SetBuglyCreashExtraInfo("imei1", "s1", "10.0.0.1");

        Map<String, String> crash = activity.onCrashHandleStart();
        assertEquals("p1", crash.get("player_id"));
        assertEquals("3", crash.get("role_level"));
        // The uuid joins the IMEI, the number shown, the server id and the IP with '|'; GetImei
        // returns that same string.
        assertEquals("imei1|1612009977|s1|10.0.0.1", crash.get("uuid"));
        assertEquals(crash.get("uuid"), activity.GetImei());

        // Logging out empties the role fields of later crash data.
        activity.OnGameLogOut();
        assertEquals("", activity.onCrashHandleStart().get("role_id"));
    }

    @Test
    public void voiceBeforeInitIsAnError() {
        // Without Game.start, Init never ran, so no recogniser exists and the target game object
        // is still null.
        Game.build().setup();
        UnityPlayerActivity.StartVoice();

        assertTrue(Game.messages().contains("null OnVoiceError xfyIat未初始化"));
    }

    @Test
    public void voiceRecordsAWavUnderTheAssetRoot() throws Exception {
        UnityPlayerActivity activity = Game.start();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Each read sleeps 10 ms and fills the whole buffer, which gives the recorder a steady
        // stream without a microphone.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
        UnityPlayerActivity.StartVoice();
        // About 50 ms of audio is taken before StopVoice; nothing is recognised in it, so the
        // message goes straight from '|' to the path.
        Thread.sleep(50);
        UnityPlayerActivity.StopVoice();

        String message = Game.messages().get(0);
        assertTrue(message.startsWith("Game OnVoiceResult |" + activity.APP_Asset_Root_Path + "/"));
        File wav = new File(message.substring(message.indexOf('|') + 1));
        // The file must hold more than the 44-byte header, and the header's data size must match
        // the rest of the file.
        assertTrue(wav.length() > 44);
        assertEquals(wav.length() - 44, readWavDataSize(wav));

        UnityPlayerActivity.StartVoice();
        // Cancelling right after a start sends nothing, so only the first result is there.
        UnityPlayerActivity.CancelVoice();
        assertEquals(1, Game.messages().size());
    }

    /**
     * Reads the canonical 44-byte WAV header: "RIFF" at offset 0, and the data chunk's size as a
     * little-endian int at offset 40.
     */
    private static int readWavDataSize(File wav) throws IOException {
        byte[] header = new byte[44];
        try (FileInputStream in = new FileInputStream(wav)) {
            assertEquals(44, in.read(header));
        }
        assertEquals("RIFF", new String(header, 0, 4));
        return ByteBuffer.wrap(header, 40, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    @Test
    public void refusedMicrophoneIsAnError() {
        UnityPlayerActivity activity = Game.start();
        // With the permission not granted, StartVoice launches PermissionFragmentActivity; the
        // test builds it from that intent and feeds it a refusal.
        UnityPlayerActivity.StartVoice();
        PermissionFragmentActivity asking = Robolectric.buildActivity(PermissionFragmentActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Code 0 is passed; PermissionFragmentActivity does not check the code and reads the
        // denied list again itself.
        asking.onRequestPermissionsResult(0, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertTrue(Game.messages().contains("Game OnVoiceError permission denied:RECORD_AUDIO"));
    }

    @Test
    public void wavConvertsToMp3WithProgress() throws Exception {
        UnityPlayerActivity activity = Game.start();
        File wav = new File(activity.getFilesDir(), "a.wav");
        File mp3 = new File(activity.getFilesDir(), "a.mp3");
        // One second of mono 16-bit audio at 16 kHz: 16000 samples of 2 bytes each.
        int dataSize = 16000 * 2;
        // Canonical header: RIFF size of 36 plus the data size, a 16-byte fmt chunk, PCM format 1,
        // one channel, 16000 Hz, byte rate 32000 (16000 × 2), block align 2 and 16 bits, then the
        // data chunk size.
        ByteBuffer pcm = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN)
                .put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(dataSize);
        for (int i = 0; i < dataSize / 2; i++) {
            pcm.putShort((short) (8000 * Math.sin(i * 2 * Math.PI * 440 / 16000)));
        }
        try (FileOutputStream out = new FileOutputStream(wav)) {
            out.write(pcm.array());
        }

        UnityPlayerActivity.ConvertWav2Mp3(wav.getPath(), mp3.getPath());
        // Conversion runs on another thread; the complete message gives bytes read over total,
        // here 32044/32044 (44 + 32000).
        Game.awaitMessage("Game OnConvert2Mp3Complete " + wav.length() + "/" + wav.length());

        assertTrue(Game.messages().get(0).startsWith("Game OnConvert2Mp3Progress "));
        assertTrue(Game.messages().contains("Game OnConvert2Mp3Complete " + wav.length() + "/" + wav.length()));
        byte[] frame = new byte[2];
        try (FileInputStream in = new FileInputStream(mp3)) {
            assertEquals(2, in.read(frame));
        }
        // The MP3 must begin with a frame header whose first 11 bits, the frame sync, are all set,
        // so the masked two bytes equal 0xFFE0.
        assertEquals(0xFFE0, ((frame[0] & 0xFF) << 8 | frame[1] & 0xE0));
        assertTrue(activity.getLameVersion().matches("\\d+\\.\\d+.*"));

        // A missing WAV gives an OnVoiceError message instead of a conversion.
        UnityPlayerActivity.ConvertWav2Mp3(new File(activity.getFilesDir(), "none.wav").getPath(), mp3.getPath());
        assertTrue(Game.messages().contains("Game OnVoiceError ConvertWav2Mp3:wav file is not exists"));
    }

    /** MediaPlayer as a device has it: stop() on a player that never prepared throws. */
    @Implements(MediaPlayer.class)
    public static class DeviceMediaPlayer extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void _stop() {
            if (getState() == State.IDLE || getState() == State.INITIALIZED || getState() == State.ERROR) {
                throw new IllegalStateException("stop() called in state " + getState());
            }
            super._stop();
        }
    }

    @Test
    @Config(shadows = DeviceMediaPlayer.class)
    public void mp3PlaysAndStops() {
        UnityPlayerActivity activity = Game.start();
        // Registers a 1000 ms file that prepares with no delay; missing.mp3 has no media info and
        // ends in OnMp3PlayError.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/a.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        activity.PlayMp3("/sdcard/a.mp3");
        Game.idle();
        activity.SetMp3Volume(0.5f);
        activity.StopPlay();
        activity.PlayMp3("/sdcard/missing.mp3");
        activity.PlayMp3("/sdcard/a.mp3");
        Game.idle();

        assertEquals("Game OnMp3StartPlay 1", Game.messages().get(0));
        assertEquals("Game OnMp3StopPlay ", Game.messages().get(1));
        assertTrue(Game.messages().get(2).startsWith("Game OnMp3PlayError PlayMp3."));
        // Playing again after the error still starts, so the error left the player usable even
        // with the throwing stop().
        assertEquals("Game OnMp3StartPlay 1", Game.messages().get(3));
    }

    @Test
    public void logEventGoesBackAsVoiceError() {
        Game.start().logEvent("open");

        // logEvent answers with OnVoiceError, carrying "eventName" followed by the name.
        assertTrue(Game.messages().contains("Game OnVoiceError eventNameopen"));
    }

    @Test
    public void malformedOrderStartsNoPayment() {
        // An order JSON with only ProductId reaches neither PayService's log nor the game.
        Game.start().vouchPay("{\"ProductId\":\"p1\"}");

        assertTrue(Game.logs("PayService").isEmpty());
        assertTrue(Game.messages().isEmpty());
    }

    @Test
    public void exitDialogAndRestart() throws Exception {
        UnityPlayerActivity activity = Game.start();
        activity.ShowExistAlert();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.exit_confirm), shadowOf(dialog).getMessage().toString());
        // The negative button only closes the dialog, and the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());

        activity.RestartAndroidApp();
        assertTrue(activity.isFinishing());
        Intent restart = null;
        // The restart's start can arrive after the call returns, so the loop polls for up to about
        // one second.
        for (int i = 0; i < 100 && restart == null; i++) {
            Thread.sleep(10);
            restart = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(UnityPlayerActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void lifecycleAndInputReachUnityAndTheSdk() {
        ActivityController<UnityPlayerActivity> controller = Game.build().setup();
        UnityPlayerActivity activity = controller.get();
        // The activity is built and set up only, without Init; the back key reaches UnityPlayer,
        // as its injectEvent log shows.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.pause().stop().destroy();

        assertTrue(Game.logs(UnityPlayer.TAG).containsAll(java.util.Arrays.asList("pause", "stop", "destroy")));
        assertTrue(Game.logs(UnityPlayer.TAG).stream().anyMatch(line -> line.startsWith("injectEvent KeyEvent")));
        assertTrue(Game.logs(GismSDK.TAG).containsAll(java.util.Arrays.asList("onLaunchApp", "onExitApp")));
    }
}
