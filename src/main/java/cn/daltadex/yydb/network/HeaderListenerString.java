/*
 * Turns a raw string reply, or a Volley failure, into a Header plus an optionally parsed result,
 * and passes both to a ResponseListener. A successful string is read with Header.parseFrom.
 * Transport errors and malformed JSON both become a locally built header whose ack is
 * ResponseListener.ACK_VOLLEY_ERROR. The shared onResponse(Header, String) runs the parser, then
 * the onParseSuccess or onParseFailed hook, then the listener, so the hooks fire before the caller
 * is notified.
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

/**
 * 响应监听, 带有Header的应用层协议的JSon字符串的响应监听
 * 
 */
class HeaderListenerString<T> implements
		Response.Listener<String>, Response.ErrorListener {
	private IParser<T> mParser;
	private ResponseListener<T> mResponseListener;

	HeaderListenerString(IParser<T> parser,
			ResponseListener<T> listener) {
		this.mParser = parser;
		this.mResponseListener = listener;
	}
	
	/******************** Errorlistener **********************/
	@Override
	public void onErrorResponse(VolleyError error) {
		Logger.d("onErrorResponse--error=" + error);
		if (error != null) {
			NetworkResponse response = error.networkResponse;
			if (response != null) {
				byte[] htmlBodyBytes = response.data;
				// Decodes the error body with the platform default charset; the text is used for
				// logging only.
				Logger.d("onErrorResponse--error=" + new String(htmlBodyBytes));
			}
		}
		Header header = new Header(ResponseListener.ACK_VOLLEY_ERROR, "Volley Error", null);
		this.onResponse(header, null);
	}

	/********************Listener**********************************/

	@Override
	public void onResponse(String response) {
		try {
			Header header = Header.parseFrom(response);
			this.onResponse(header, header.getResult());
		} catch (JSONException e) {
			Logger.d("onErrorResponse--error=" + e.getMessage());
			Header header = new Header(ResponseListener.ACK_VOLLEY_ERROR, "Volley Error", null);
			this.onResponse(header, null);
		}
	}

	/**
	 * The listener gets t as null when the header is not successful, when parsing returns null, or
	 * when no parser was given, so callers must check the header rather than t alone.
	 */
	public void onResponse(Header header, String result) {
		T t = null;
		if (header.isSuccess()) {
			if (this.mParser != null) {
				t = this.mParser.parseFrom(result);
				if (t != null) {
					this.onParseSuccess(header, t);
				} else {
					this.onParseFailed(header);
				}
			} else {
				this.onParseSuccess(header, null);
			}
		} else {
			this.onParseFailed(header);
		}
		if (this.mResponseListener != null) {
			this.mResponseListener.onResponse(header, t);
		}
	}

	/**
	 * 请求header的result内容解析成功
	 */
	public void onParseSuccess(Header header, T t) {

	}

	/**
	 * 返回失败或请求header的result内容解析失败
	 */
	public void onParseFailed(Header header) {
		this.checkTokenIsTimeout(header);
	}
	
	private void checkTokenIsTimeout(Header header) {
		// Only a failed header with ack -1 logs the user out. The locally built error header
		// carries 65536, so network and JSON failures never trigger a logout.
		if (!header.isSuccess() && header.getAck() == -1) {
			//Token过期了
			LoginHelper.instance().logout();
		}
	}

}
