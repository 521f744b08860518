/*
 * Wraps one iFlytek SpeechRecognizer for the Unity activity. InitVoice must run first, because
 * every later call uses the activity and recogniser it sets. _startVoice asks for the microphone
 * through DmPermissionsUtil and, only on a grant, resets the text, picks a new WAV path and starts
 * listening with the one shared listener. The listener gathers partial results and sends the whole
 * text with the path once the last result arrives.
 */
package com.seltevo.game233;

import android.Manifest;
import android.util.Log;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.obnetia.framework.util.permissions.DmPermissionsUtil;
import com.obnetia.framework.util.permissions.PermissionCallback;

import java.util.List;

/**
 * 讯飞语音听写: records after RECORD_AUDIO is granted, saving the audio as a WAV under the asset
 * root path. The game gets OnVoiceResult "text|wavPath", or OnVoiceError on refusal or a
 * recogniser error; cancel sends nothing.
 */
public class xfyIat {
    private UnityPlayerActivity _activity;
    private SpeechRecognizer _recognizer;
    private String _wavPath = "";
    private final StringBuilder _text = new StringBuilder();

    public void InitVoice(UnityPlayerActivity activity) {
        _activity = activity;
        _recognizer = SpeechRecognizer.createRecognizer(activity);
    }

    public void _startVoice() {
        DmPermissionsUtil.with(_activity).permisson(Manifest.permission.RECORD_AUDIO).callback(new PermissionCallback() {
            @Override
            public void permissionGranted() {
                // Cleared on each start so the result holds only this session's words.
                _text.setLength(0);
                // A millisecond timestamp keeps each recording's file apart; the listener reads
                // this field, so it is set before listening starts.
                _wavPath = _activity.APP_Asset_Root_Path + "/iat_" + System.currentTimeMillis() + ".wav";
                _recognizer.setParameter(SpeechRecognizer.LANGUAGE, UnityPlayerActivity.XF_Lang);
                _recognizer.setParameter(SpeechRecognizer.ASR_AUDIO_PATH, _wavPath);
                _recognizer.startListening(_listener);
            }

            @Override
            public void permissionDenied(List<String> deniedPermissions) {
                _activity.SendMsgToGame("OnVoiceError", "permission denied:" + DmPermissionsUtil.toString(deniedPermissions));
            }
        }).request();
    }

    public void _stopVoice() {
        _recognizer.stopListening();
    }

    public void _cancelVoice() {
        _recognizer.cancel();
    }

    private final RecognizerListener _listener = new RecognizerListener() {
        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            // Partial results are appended in order and only the last one sends; with no words
            // recognised the message is just "|" followed by the path.
            _text.append(result.getResultString());
            if (isLast) {
                Log.i(UnityPlayerActivity._TAG, "听写结果:" + _text);
                _activity.SendMsgToGame("OnVoiceResult", _text + "|" + _wavPath);
            }
        }

        @Override
        public void onError(SpeechError error) {
            _activity.SendMsgToGame("OnVoiceError", error.getErrorDescription());
        }
    };
}
