package com.obnetia.framework.callback;

import org.json.JSONObject;

/**
 * The game's receiver of every SDK result: 1 init, 3 login, 7 logout, 9 paid, 11 pay failed,
 * with the data of each.
 */
public interface DcResultCallback {
    void onResult(int resultCode, JSONObject dataJson);
}
