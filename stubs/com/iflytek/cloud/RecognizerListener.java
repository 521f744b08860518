package com.iflytek.cloud;

/** Stand-in for the iFlytek speech SDK's listener, which no registry serves: the recogniser's answers. */
public interface RecognizerListener {
    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
