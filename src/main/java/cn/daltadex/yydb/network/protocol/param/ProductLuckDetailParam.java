/*
 * Request parameters for the luck-detail endpoint at URL: puts vid and gid, each under its own
 * name, into the superclass's token map.
 */
package cn.daltadex.yydb.network.protocol.param;

import java.util.Map;

public class ProductLuckDetailParam extends TokenParam {
    public static final String URL = HOST + "/GetMyLuckDetail";

    /**
     * vip id
     */
    private String vid;
    /**
     * 商品id
     */
    private String gid;

    public ProductLuckDetailParam(String token, String vid, String gid) {
        super(token);
        this.vid = vid;
        this.gid = gid;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("vid", vid);
        params.put("gid", gid);
        return params;
    }


}
