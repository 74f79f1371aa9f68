/*
 * Builds one bask detail record from a JSON object holding three nested parts, each handed as JSON
 * text to its own bean parser. Only a null input or text that is not a JSON object makes parseFrom
 * return null. A missing part is passed on as an empty string.
 */
package cn.daltadex.yydb.network.protocol.response;

import cn.daltadex.yydb.network.protocol.bean.BaskInfo;
import cn.daltadex.yydb.network.protocol.bean.LuckUser;
import cn.daltadex.yydb.network.protocol.bean.Product;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 晒单详情
 */
public class BaskDetail implements Serializable {
    private LuckUser luckUser;

    private BaskInfo baskInfo;

    private Product product;

    /**
     * 解析
     */
    public static BaskDetail parseFrom(String result) {
        if (result == null) {
            return null;
        }

        // Stays null until the outer object parses, and is reset to null in the catch, so a
        // JSONException never leaves a half-built object to be returned.
        BaskDetail baskDetail = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            baskDetail = new BaskDetail();
            // optString returns the nested object as JSON text, or an empty string when the key is
            // absent, so the child parsers receive text rather than a JSONObject.
            String luck_user = jsonObject.optString("luck_user");
            baskDetail.luckUser = LuckUser.parseFrom(luck_user);
            String vip_atricle_detial = jsonObject.optString("vip_atricle_detial");
            baskDetail.baskInfo = BaskInfo.parseFrom(vip_atricle_detial);
            String product = jsonObject.optString("product");
            baskDetail.product = Product.parseFrom(product);
        } catch (JSONException e) {
            e.printStackTrace();
            baskDetail = null;
        }
        return baskDetail;
    }

    public LuckUser getLuckUser() {
        return luckUser;
    }

    public BaskInfo getBaskInfo() {
        return baskInfo;
    }

    public Product getProduct() {
        return product;
    }

    @Override
    public String toString() {
        return "BaskDetail{" +
                "luckUser=" + luckUser +
                ", baskInfo=" + baskInfo +
                ", product=" + product +
                '}';
    }
}
