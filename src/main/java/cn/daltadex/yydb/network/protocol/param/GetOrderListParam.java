/*
 * Request parameters for the order list. It extends the paging-only superclass and keeps the token
 * itself, so getParams puts token, vid and the order type as decimal text into the superclass's
 * paging map.
 */
package cn.daltadex.yydb.network.protocol.param;

import java.util.Map;

public class GetOrderListParam extends PageParam {

    public static final String URL = HOST + "/GetMyOrder";

    /**
     * 用户口令
     */
    private String token;
    /**
     * 用户ID
     */
    private String vid;
    /**
     * 订单类型
     */
    private int type;

    public GetOrderListParam(String token, String vid, int type, int page_index, int page_size) {
        super(page_index, page_size);
        this.token = token;
        this.vid = vid;
        this.type = type;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("token", token);
        params.put("vid", vid);
        params.put("type", String.valueOf(type));
        return params;
    }
}
