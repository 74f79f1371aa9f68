/*
 * Request parameters for the URL endpoint: puts "vid" into the map the superclass builds from the
 * token and paging values.
 */
package cn.daltadex.yydb.network.protocol.param;

import java.util.Map;

public class BaskListParam extends TokenAndPageParam {
    private String vid;

    public static final String URL = HOST + "/GetVipAtricle";

    public BaskListParam(String token, String vid, int page_index, int page_size) {
        super(token, page_index, page_size);
        this.vid = vid;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("vid", vid);
        return params;
    }
}
