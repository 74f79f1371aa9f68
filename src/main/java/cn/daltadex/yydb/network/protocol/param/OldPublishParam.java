/*
 * Request parameters for the URL endpoint's history of one product. The product id goes under the
 * key "id", into the superclass's token and paging map.
 */
package cn.daltadex.yydb.network.protocol.param;

import java.util.Map;

public class OldPublishParam extends TokenAndPageParam {

    public static final String URL = HOST + "/GetGameHistory";

    private String productId;

    public OldPublishParam(String token, String productId, int page_index, int page_size) {
        super(token, page_index, page_size);
        this.productId = productId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("id", productId);
        return params;
    }
}
