package com.iflytek.cloud;

/** Stand-in for the iFlytek speech SDK's error, which no registry serves. */
public class SpeechError {
    private final String description;

    SpeechError(String description) {
        this.description = description;
    }

    public String getErrorDescription() {
        return description;
    }
}
