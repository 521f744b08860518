package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek speech recogniser, which no registry serves. It recognises nothing:
 * startListening records the microphone with AudioRecord (16 kHz, mono, 16 bit) into the WAV
 * file of the parameter ASR_AUDIO_PATH; stopListening closes the file and answers with an empty
 * transcript; cancel stops and answers nothing.
 */
public class SpeechRecognizer {
    public static final String LANGUAGE = "language";
    public static final String ASR_AUDIO_PATH = "asr_audio_path";
    private static final int SAMPLE_RATE = 16000;

    private final Map<String, String> parameters = new HashMap<>();
    private volatile boolean recording;
    private Thread recorder;
    private RecognizerListener listener;

    /**
     * The context is ignored and a recogniser is always returned, whereas the iFlytek SDK gives
     * null here until its speech utility has been set up.
     */
    public static SpeechRecognizer createRecognizer(Context context) {
        return new SpeechRecognizer();
    }

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void startListening(RecognizerListener listener) {
        cancel();
        this.listener = listener;
        final File wav = new File(parameters.get(ASR_AUDIO_PATH));
        final AudioRecord audio;
        try {
            wav.getParentFile().mkdirs();
            int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audio = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 3200));
            if (audio.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("microphone not available");
            }
        } catch (RuntimeException e) {
            listener.onError(new SpeechError(e.toString()));
            return;
        }
        Log.i("SpeechRecognizer", "recording " + wav + ", language " + parameters.get(LANGUAGE));
        recording = true;
        recorder = new Thread() {
            @Override
            public void run() {
                try (RandomAccessFile out = new RandomAccessFile(wav, "rw")) {
                    out.setLength(0);
                    out.write(new byte[44]);
                    byte[] buffer = new byte[3200];
                    audio.startRecording();
                    while (recording) {
                        int n = audio.read(buffer, 0, buffer.length);
                        if (n > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                    out.seek(0);
                    out.write(wavHeader((int) out.length() - 44));
                } catch (IOException e) {
                    Log.e("SpeechRecognizer", "recording failed", e);
                } finally {
                    audio.stop();
                    audio.release();
                }
            }
        };
        recorder.start();
    }

    /**
     * onResult comes once, on the caller's thread, with an empty string and isLast true, after the
     * recording thread has finished; the iFlytek recogniser instead delivers recognised text later
     * through the listener.
     */
    public void stopListening() {
        if (stopRecording()) {
            listener.onResult(new RecognizerResult(""), true);
        }
    }

    public void cancel() {
        stopRecording();
    }

    private boolean stopRecording() {
        if (recorder == null) {
            return false;
        }
        recording = false;
        try {
            recorder.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        recorder = null;
        return true;
    }

    private static byte[] wavHeader(int dataSize) {
        return ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
                .put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(dataSize).array();
    }
}
