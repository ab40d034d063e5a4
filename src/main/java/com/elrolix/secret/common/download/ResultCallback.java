package com.elrolix.secret.common.download;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the response body as the server's JSON reply and delivers it on the main thread.
 * <p>
 * A reply whose "code" field is present and not 0 is a failure, with "msg" as the message. The
 * result handed to onSuccess is the reply's "data" object, or the whole reply when it has none.
 */
public abstract class ResultCallback extends ResponseBodyListener {

    /** the body is not JSON */
    public static final int CODE_BAD_RESPONSE = -1;

    @Override
    public void onBody(int status, String body) {
        if (TextUtils.isEmpty(body)) {
            onFailure(CODE_BAD_RESPONSE, "empty response");
            return;
        }
        JSONObject reply;
        try {
            reply = new JSONObject(body);
        } catch (JSONException e) {
            onFailure(CODE_BAD_RESPONSE, "bad response: " + e.getMessage());
            return;
        }
        int code = reply.optInt("code", 0);
        if (code != 0) {
            onFailure(code, reply.optString("msg", reply.optString("message", "")));
            return;
        }
        JSONObject data = reply.optJSONObject("data");
        onSuccess(status, data != null ? data : reply);
    }

    public abstract void onSuccess(int code, JSONObject result);

    @Override
    public abstract void onFailure(int code, String message);
}
