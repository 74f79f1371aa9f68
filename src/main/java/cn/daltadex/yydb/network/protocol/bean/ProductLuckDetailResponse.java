/*
 * Turns a JSON response text into one object with three parts: the product, the winning details
 * and the current user's details. parseFrom builds the root JSONObject, then hands each named
 * child object ("product", "prd_luck_detail", "cur_user") to that type's own parser. The nested
 * Parser offers the same call through IParser. Null input or malformed JSON yields null.
 */
package cn.daltadex.yydb.network.protocol.bean;

import cn.daltadex.yydb.network.protocol.IParser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 幸运详情
 */
public class ProductLuckDetailResponse implements Serializable {
    /**
     * 当前商品
     */
    private Product product;
    /**
     * 中奖者详情
     */
    private ProductLuckDetail luckDetail;
    /**
     * 当前者详情
     */
    private CurUser curUser;

    public Product getProduct() {
        return product;
    }

    public ProductLuckDetail getLuckDetail() {
        return luckDetail;
    }

    public CurUser getCurUser() {
        return curUser;
    }

    public static ProductLuckDetailResponse parseFrom(String result) {
        if (result == null) {
            return null;
        }
        // Stays null unless the whole try block completes; a JSONException from any step resets
        // it, so callers get either a full response or null.
        ProductLuckDetailResponse productLuckDetailResponse = null;
        try {
            JSONObject resultObj = new JSONObject(result);
            productLuckDetailResponse = new ProductLuckDetailResponse();
            // optJSONObject gives null when the key is absent or not an object, so a missing part
            // reaches the child parser as null instead of ending the parse.
            JSONObject productJsonObj = resultObj.optJSONObject("product");
            productLuckDetailResponse.product = Product.parseFrom(productJsonObj);
            JSONObject luckDetailJsonObj = resultObj.optJSONObject("prd_luck_detail");
            productLuckDetailResponse.luckDetail = ProductLuckDetail.parseFrom(luckDetailJsonObj);
            JSONObject curUserJsonObj = resultObj.optJSONObject("cur_user");
            productLuckDetailResponse.curUser = CurUser.parseFrom(curUserJsonObj);
        } catch (JSONException e) {
            productLuckDetailResponse = null;
        }
        return productLuckDetailResponse;
    }

    @Override
    public String toString() {
        return "ProductDetail{" +
                "product=" + product +
                ", luckUser=" + luckDetail +
                ", curUser=" + curUser +
                '}';
    }

    public static class Parser implements IParser<ProductLuckDetailResponse> {

        @Override
        public ProductLuckDetailResponse parseFrom(String result) {
            return ProductLuckDetailResponse.parseFrom(result);
        }
    }
}
