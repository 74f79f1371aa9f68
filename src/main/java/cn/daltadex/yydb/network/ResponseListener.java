/*
 * Response callback; ACK_VOLLEY_ERROR (65536) marks locally built headers after request failures.
 */
package cn.daltadex.yydb.network;

import cn.daltadex.yydb.network.protocol.bean.Header;

public interface ResponseListener<T> {
	//volley请求失败的返回
	public static final int ACK_VOLLEY_ERROR = 65535 + 1;
	
	public void onResponse(Header header, T t);
}
