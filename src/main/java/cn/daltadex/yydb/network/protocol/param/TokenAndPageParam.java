/*
 * Adds the user token to PageParam's fresh map, so subclasses receive page_index, page_size and
 * token, and add their own keys after calling super.
 */
package cn.daltadex.yydb.network.protocol.param;

import java.util.Map;

/**
 * 分页参数加上用户口令
 */
public class TokenAndPageParam extends PageParam {
    /**
     * 用户口令
     */
    private String token;

    public TokenAndPageParam(String token, int page_index, int page_size) {
        super(page_index, page_size);
        this.token = token;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("token", token);
        return params;
    }
}
