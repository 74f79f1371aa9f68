/*
 * Request parameters for one product's details: token, the product id under the upper-case key
 * "ID", an optional period, and a time value "t".
 */
package cn.daltadex.yydb.network.protocol.param;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取商品详情
 */
public class ProductDetailParam extends Param {
    public static final String URL = HOST + "/GetProductDetail";

    private String id;
    private String period;
    private String token;
    private long t;

    public ProductDetailParam(String token, String ID) {
        // Without a period the request sends "period" as an empty string.
        this(token, ID, "");
    }

    public ProductDetailParam(String token, String ID, String period) {
        this.token = token;
        this.id = ID;
        this.period = period;
        // t is fixed here, so every getParams call on the same instance sends the same value.
        this.t = System.currentTimeMillis();
    }

    @Override
    public Map<String, String> getParams() {
        // Builds a fresh map on each call instead of extending a superclass map.
        Map<String, String> param = new HashMap<String, String>();
        param.put("token", token);
        param.put("ID", id);
        param.put("period", period);
        param.put("t", String.valueOf(t));
        return param;
    }
}
