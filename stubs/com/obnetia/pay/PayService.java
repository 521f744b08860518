package com.obnetia.pay;

import android.app.Activity;
import android.util.Log;

import com.obnetia.framework.bean.DcPayParam;

/**
 * Stand-in for the payment service behind JyslSDK.pay, which can't be had here: it takes the
 * order and always answers unpaid. Nothing but a test sets paid.
 */
public class PayService {
    private static boolean paid = false;

    public interface PayListener {
        void onPayResult(boolean paid);
    }

    public static void pay(Activity activity, DcPayParam order, PayListener listener) {
        Log.i("PayService", "order " + order.getCpBill() + ", price " + order.getPrice() + ": " + (paid ? "paid" : "unpaid"));
        listener.onPayResult(paid);
    }
}
