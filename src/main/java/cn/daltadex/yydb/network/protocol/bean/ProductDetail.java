/*
 * Bundles a product with the optional luck_user and cur_user records parsed from one result text.
 * The nested Parser lets VolleyListener run this conversion on a successful reply's result.
 */
package cn.daltadex.yydb.network.protocol.bean;

import cn.daltadex.yydb.network.protocol.IParser;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetail implements Serializable {

    private Product product;
    private LuckUser luckUser;
    private CurUser curUser;

    public Product getProduct() {
        return product;
    }

    public LuckUser getLuckUser() {
        return luckUser;
    }

    public CurUser getCurUser() {
        return curUser;
    }

    public static class Parser implements IParser<ProductDetail> {
        @Override
        public ProductDetail parseFrom(String result) {
            return ProductDetail.parseFrom(result);
        }
    }

    /**
     * Null gives null; malformed text, including the "" that Header stores for an absent result,
     * throws inside the try and also gives null.
     */
    public static ProductDetail parseFrom(String result) {
        if (result == null) {
            return null;
        }
        ProductDetail productDetail = null;
        try {
            JSONObject resultObject = new JSONObject(result);
            productDetail = new ProductDetail();
            // "product" is required: getJSONObject throws when it is missing or not an object.
            JSONObject jsonObject = resultObject.getJSONObject("product");
            productDetail.product = Product.parseFrom(jsonObject);
            // luck_user and cur_user are optional: a missing or non-object value passes null to
            // their parsers, which return null, so these getters can be null while product is not.
            productDetail.luckUser = LuckUser.parseFrom(resultObject.optJSONObject("luck_user"));
            productDetail.curUser = CurUser.parseFrom(resultObject.optJSONObject("cur_user"));
        } catch (JSONException e) {
            productDetail = null;
        }
        return productDetail;
    }

    @Override
    public String toString() {
        return "ProductDetail{" +
                "product=" + product +
                ", luckUser=" + luckUser +
                ", curUser=" + curUser +
                '}';
    }
}
