/*
 * Identity parser that passes the header's result text through unchanged.
 */
package cn.daltadex.yydb.network.protocol;

public class StringParser implements IParser<String> {
    @Override
    public String parseFrom(String result) {
        return result;
    }
}
