/*
 * Builds a multipart POST body once, in the constructor, from text parameters and one or more
 * files, then gives Volley that body and its matching content type. The reply bytes are decoded as
 * UTF-8 and passed to the listener. Caching is off and the request is not retried.
 */
package cn.daltadex.yydb.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 以multipart/form-data方式上传文件和文本参数, 响应体按UTF-8解码后交给listener
 */
public class MultipartRequest extends com.android.volley.Request<String> {
	/**
	 * Text parts declare UTF-8 so non-ASCII parameter values arrive intact.
	 */
	private static final ContentType TEXT_UTF8 = ContentType.create("text/plain", "UTF-8");

	private final Response.Listener<String> mListener;
	private final HttpEntity mEntity;

	public MultipartRequest(String url, Response.ErrorListener errorListener,
			Response.Listener<String> listener, String filePartName, File file,
			Map<String, String> params) {
		// A single file becomes a one-element list, so both constructors share one building path.
		this(url, errorListener, listener, filePartName, Collections.singletonList(file), params);
	}

	/** 每个文件一个part, 使用相同的part名 */
	public MultipartRequest(String url, Response.ErrorListener errorListener,
			Response.Listener<String> listener, String filePartName, List<File> files,
			Map<String, String> params) {
		super(Method.POST, url, errorListener);
		this.mListener = listener;

		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			builder.addTextBody(entry.getKey(), entry.getValue(), TEXT_UTF8);
		}
		for (File file : files) {
			builder.addBinaryBody(filePartName, file);
		}
		// Built once, so each getBody call writes the same bytes with the same boundary.
		this.mEntity = builder.build();

		this.setShouldCache(false);
		// 30 second timeout and zero retries, so a slow upload fails instead of being sent twice.
		this.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.0f));
	}

	@Override
	public String getBodyContentType() {
		// Includes the boundary the builder chose, which must match the body getBody writes.
		return mEntity.getContentType().getValue();
	}

	@Override
	public byte[] getBody() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			mEntity.writeTo(bos);
		} catch (IOException e) {
			VolleyLog.e("MultipartRequest--write body failed: %s", e.toString());
		}
		return bos.toByteArray();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java guarantees UTF-8, so this platform-charset fallback is not reached in practice.
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
