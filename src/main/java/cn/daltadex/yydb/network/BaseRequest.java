/*
 * Volley JSON request that always sends a POST and expects a JSON object in reply. The four
 * constructors differ only in how the body is supplied, and each then applies the same no-cache,
 * single-attempt policy.
 */
package cn.daltadex.yydb.network;

import cn.daltadex.yydb.network.protocol.param.Param;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

public class BaseRequest extends JsonObjectRequest {
	public BaseRequest(String url, String requestBody,
			VolleyListener listener) {
		super(Method.POST, url, requestBody, listener, listener);
		this.initRequest();
	}
	
	/**
	 * Takes no body argument; NetworkHelper uses this form for endpoints that take no parameters.
	 */
	public BaseRequest(String url, VolleyListener listener) {
		super(Method.POST, url, listener, listener);
		this.initRequest();
	}
	
	public BaseRequest(String url, Param body, VolleyListener listener) {
		// The parameters held by body become the JSON object sent as the request body.
		super(Method.POST, url, new JSONObject(body.getParams()), listener, listener);
		this.initRequest();
	}
	
	public BaseRequest(String url, Map<String, String> params, VolleyListener listener) {
		super(Method.POST, url, new JSONObject(params), listener, listener);
		this.initRequest();
	}

	private void initRequest() {
		this.setShouldCache(false);// 是否缓存
		// Waits up to 30 000 ms for a reply, with zero retries and a backoff multiplier of 1.0, so
		// a slow server produces one error callback rather than a repeated POST.
		this.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.0f));
	}
	
	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		return super.parseNetworkResponse(response);
	}
}
