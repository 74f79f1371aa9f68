/*
 * Funnels Volley's success and error callbacks into onResponse(Header, String). A readable reply
 * is split into a Header, while a transport error or a reply without a numeric ack becomes a
 * synthetic header with ACK_VOLLEY_ERROR and a null result. When ack is success, the IParser turns
 * the result text into T. Then the onParseSuccess or onParseFailed hook runs, and the
 * ResponseListener is called last on every path.
 */
package cn.daltadex.yydb.network;

import cn.daltadex.yydb.network.protocol.IParser;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.user.LoginHelper;
import cn.daltadex.yydb.utils.Logger;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyListener<T> implements Response.Listener<JSONObject>, Response.ErrorListener {
    private IParser<T> mParser;
    private ResponseListener<T> mResponseListener;


    public VolleyListener(IParser<T> parser, ResponseListener<T> listener) {
        this.mParser = parser;
        this.mResponseListener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.d("onErrorResponse--error=" + error);
        if (error != null) {
            NetworkResponse response = error.networkResponse;
            if (response != null) {
                byte[] htmlBodyBytes = response.data;
                // The error body is only logged, decoded with the platform default charset; the
                // listener never sees it.
                Logger.d("onErrorResponse--error=" + new String(htmlBodyBytes));
            }
        }
        Header header = new Header(ResponseListener.ACK_VOLLEY_ERROR, "Volley Error", null);
        onResponse(header, null);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            Header header = Header.parseFrom(response);
            onResponse(header, header.getResult());
        } catch (JSONException e) {
            Logger.d("onErrorResponse--error=" + e.getMessage());
            Header header = new Header(ResponseListener.ACK_VOLLEY_ERROR, "Volley Error", null);
            onResponse(header, null);
        }

    }

    /**
     * response stays null unless the parser returned a value, and with no parser it is null even
     * on success.
     */
    public void onResponse(Header header, String result) {
        T response = null;
        if (header.isSuccess()) {
            if (mParser != null) {
                response = mParser.parseFrom(result);
                if (response != null) {
                    onParseSuccess(header, response);
                } else {
                    onParseFailed(header);
                }
            } else {
                onParseSuccess(header, null);
            }
        } else {
            onParseFailed(header);
        }
        if (mResponseListener != null) {
            mResponseListener.onResponse(header, response);
        }
    }

    public void onParseSuccess(Header header, T response) {

    }

    /**
     * An override that skips super loses the logout check, which fires only for a failed ack of
     * -1, never when a successful reply merely fails to parse.
     */
    public void onParseFailed(Header header) {
        checkTokenIsTimeout(header);
    }

    // An ack of -1 means the login token has expired
    private void checkTokenIsTimeout(Header header) {
        if (!header.isSuccess() && header.getAck() == -1) {
            LoginHelper.instance().logout();
        }
    }

}
