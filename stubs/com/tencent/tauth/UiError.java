package com.tencent.tauth;

/** Stand-in for the QQ Connect SDK's error, which no registry serves: what a failed QQ sign-in tells. */
public class UiError {
    public String errorDetail;

    public UiError(String errorDetail) {
        this.errorDetail = errorDetail;
    }
}
