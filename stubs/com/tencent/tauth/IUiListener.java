package com.tencent.tauth;

/** Stand-in for the QQ Connect SDK's listener, which no registry serves: the answer of a QQ sign-in. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
