/*
 * Identity parser that returns the result string exactly as received.
 */
package cn.daltadex.yydb.network;

import cn.daltadex.yydb.network.protocol.IParser;

public class StringParser implements IParser<String>{

	@Override
	public String parseFrom(String result) {
		return result;
	}

}
