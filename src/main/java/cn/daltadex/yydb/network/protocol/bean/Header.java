/*
 * Holds the envelope of a reply: an ack code, a message and the result payload as text. isSuccess
 * treats only ack 1 as success, and the parsers require ack while letting msg and result default.
 */
package cn.daltadex.yydb.network.protocol.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Header {
    private static final String KEY_ACK = "ack";
    private static final String KEY_MSG = "msg";
    private static final String KEY_RESULT = "result";

    private int mAck;
    private String mMsg;
    private String mResult;

    public Header(int ack, String msg, String result) {
        mAck = ack;
        mMsg = msg;
        mResult = result;
    }

    public boolean isSuccess(){
        return mAck==1;
    }
    public int getAck() {
        return mAck;
    }

    public String getMsg() {
        return mMsg;
    }

    public String getResult() {
        return mResult;
    }

    public static Header parseFrom(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            throw new JSONException("Json Object is Null!");
        }
        // getInt throws JSONException when ack is absent or not numeric, which VolleyListener
        // turns into an error header.
        int ack = jsonObject.getInt(KEY_ACK);
        String msg = jsonObject.optString(KEY_MSG);
        // optString yields "" when result is absent, and the JSON text of a nested object or
        // array, which item parsers such as ProductDetail.parseFrom later read back.
        String result = jsonObject.optString(KEY_RESULT);
        return new Header(ack, msg, result);
    }

    public static Header parseFrom(String response) throws JSONException {
        if (TextUtils.isEmpty(response)) {
            throw new JSONException("Json Object is Null!");
        }
        JSONObject jsonObject = new JSONObject(response);
        return parseFrom(jsonObject);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('[')
                .append("ack=").append(mAck)
                .append(",Msg=").append(mMsg)
                .append(",Result=").append(mResult)
                .append(']');
        return sb.toString();
    }
}
