package com.umeng.umverify.model;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Umeng one-key login's result (not served here), read from its JSON. */
public class UMTokenRet {
    private String code;
    private String token;

    public static UMTokenRet fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        UMTokenRet ret = new UMTokenRet();
        ret.code = object.getString("code");
        ret.token = object.optString("token");
        return ret;
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
