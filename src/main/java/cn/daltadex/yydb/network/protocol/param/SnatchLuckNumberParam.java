/*
 * Request parameters for the purchase-detail endpoint: puts gid, vid and id, each under its own
 * key, into the superclass's token and paging map. Unlike SnatchDetailParam, gid keeps its own key
 * here, and "id" carries the separate id argument.
 */
package cn.daltadex.yydb.network.protocol.param;

import java.util.Map;

public class SnatchLuckNumberParam extends TokenAndPageParam {

    public static final String URL = HOST + "/GetBuyDetail";

    private String gid;
    private String vid;
    private String id;

    public SnatchLuckNumberParam(String token, int page_index, int page_size, String gid, String vid, String id) {
        super(token, page_index, page_size);
        this.gid = gid;
        this.vid = vid;
        this.id = id;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("gid", gid);
        params.put("vid", vid);
        params.put("id", id);
        return params;
    }
}
