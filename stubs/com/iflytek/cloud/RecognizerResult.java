package com.iflytek.cloud;

/** Stand-in for the iFlytek speech SDK's result, which no registry serves: a transcript. */
public class RecognizerResult {
    private final String text;

    RecognizerResult(String text) {
        this.text = text;
    }

    public String getResultString() {
        return text;
    }
}
