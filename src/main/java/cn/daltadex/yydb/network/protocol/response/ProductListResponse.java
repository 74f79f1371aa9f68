/*
 * Parses a paged product list into page info and ProductDetail beans, passing each list element to
 * ProductDetail.parseFrom as JSON text. A null input, malformed JSON, or a missing or non-array
 * list key gives null. The nested Parser just forwards to parseFrom.
 */
package cn.daltadex.yydb.network.protocol.response;

import cn.daltadex.yydb.network.protocol.IParser;
import cn.daltadex.yydb.network.protocol.bean.ProductDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:     产品列表数据包
 */

public class ProductListResponse {
    private PageResponse pageResponse;

    private ArrayList<ProductDetail> productDetailList = new ArrayList<>();

    public PageResponse getPageResponse() {
        return pageResponse;
    }

    public ArrayList<ProductDetail> getProductDetailList() {
        return productDetailList;
    }

    public static ProductListResponse parseFrom(String result) {
        if (result == null) {
            return null;
        }

        // Reset to null in the catch, so a failure part-way through the list discards the items
        // already added rather than returning them.
        ProductListResponse productListResponse = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            productListResponse = new ProductListResponse();
            productListResponse.pageResponse = PageResponse.parseFrom(jsonObject);

            // getJSONArray throws when list is absent, so such a reply is treated as a failure
            // rather than an empty page.
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                // Object elements come back as their JSON text, and a null from
                // ProductDetail.parseFrom drops that entry.
                String s = jsonArray.getString(i);
                ProductDetail productDetail = ProductDetail.parseFrom(s);
                if (productDetail != null) {
                    productListResponse.productDetailList.add(productDetail);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            productListResponse = null;
        }
        return productListResponse;
    }

    public static class Parser implements IParser<ProductListResponse> {
        @Override
        public ProductListResponse parseFrom(String result) {
            return ProductListResponse.parseFrom(result);
        }
    }
}
