/*
 * Parameters for one product period's purchase records: the chain PageParam, TokenAndPageParam and
 * this class yields page_index, page_size, token and id in one map.
 */
package cn.daltadex.yydb.network.protocol.param;

import java.util.Map;

/**
 * 商品某一期的夺宝记录
 */
public class ProductSnatchRecordParam extends TokenAndPageParam {
    /**
     * 商品期数ID
     */
    private String id;

    public ProductSnatchRecordParam(String token, String id, int page_index, int page_size) {
        super(token, page_index, page_size);
        this.id = id;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("id", id);
        return params;
    }
}
