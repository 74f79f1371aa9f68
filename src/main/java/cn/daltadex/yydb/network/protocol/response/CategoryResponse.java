/*
 * Parses the category list body into id and name pairs in array order, and exposes that parsing
 * through a nested IParser implementation.
 */
package cn.daltadex.yydb.network.protocol.response;

import cn.daltadex.yydb.network.protocol.IParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品分类
 */
public class CategoryResponse {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The body is a bare JSON array of {id, name} objects. Null input or any element that is not
     * an object returns null for the whole list.
     */
    public static ArrayList<CategoryResponse> parseFrom(String result) {
        if (result == null) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(result);
            ArrayList<CategoryResponse> categoryList = new ArrayList<CategoryResponse>();
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CategoryResponse category = new CategoryResponse();
                // optString gives an empty string for a missing id or name, so such an entry is
                // still kept.
                category.id = jsonObject.optString("id");
                category.name = jsonObject.optString("name");
                categoryList.add(category);
            }
            return categoryList;
        } catch (JSONException e) {
            // Text that is not a JSON array also ends here and yields null, not an empty list; an
            // empty array "[]" gives an empty list.
            e.printStackTrace();
        }
        return null;
    }

    public static class Parser implements IParser<ArrayList<CategoryResponse>> {
        @Override
        public ArrayList<CategoryResponse> parseFrom(String result) {
            // Only forwards to the static method, so both behave the same on bad input.
            return CategoryResponse.parseFrom(result);
        }
    }
}
