/*
 * Request parameters for the purchase list of one item: gid goes under the key "id" and vid under
 * "vid", in the superclass's token and paging map.
 */
package cn.daltadex.yydb.network.protocol.param;

import java.util.Map;

public class SnatchDetailParam extends TokenAndPageParam {
    public static final String URL = HOST + "/GetBuyList";

    private String gid;
    private String vid;

    public SnatchDetailParam(String token, int page_index, int page_size, String gid, String vid) {
        super(token, page_index, page_size);
        this.gid = gid;
        this.vid = vid;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // Because gid is stored as "id", any "id" entry already in the superclass map is replaced.
        params.put("id", gid);
        params.put("vid", vid);
        return params;
    }
}
