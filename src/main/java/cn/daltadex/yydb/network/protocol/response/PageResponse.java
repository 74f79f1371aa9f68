/*
 * Reads the four paging counters of a list reply. Other responses pass their already parsed
 * top-level object to parseFrom(JSONObject). The String overload and the nested Parser parse the
 * text first and then delegate to it. Any failure returns null rather than a response with default
 * zeros.
 */
package cn.daltadex.yydb.network.protocol.response;

import cn.daltadex.yydb.network.protocol.IParser;
import cn.daltadex.yydb.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页相关信息
 */
public class PageResponse {
    //总共数量
    private int total;
    //总共页数
    private int page_count;
    //当前页
    private int current_page;
    //每页大小
    private int page_size;

    public int getTotal() {
        return total;
    }

    public int getPage_count() {
        return page_count;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getPage_size() {
        return page_size;
    }

    /**
     * 解析
     */
    public static PageResponse parseFrom(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        try {
            PageResponse response = new PageResponse();
            // All four keys are required. getInt throws if one is missing or not numeric, so one
            // bad field makes the whole result null. getInt also accepts a numeric string, e.g.
            // "20" gives 20.
            response.total = jsonObject.getInt("total");
            response.page_count = jsonObject.getInt("page_count");
            response.current_page = jsonObject.getInt("current_page");
            response.page_size = jsonObject.getInt("page_size");
            Logger.d("PageResponse--" + response);
            return response;
        } catch (JSONException e) {
            Logger.e("PageResponse--e=" + e.toString());
        }
        return null;
    }

    public static PageResponse parseFrom(String result) {
        // Stays null if the text is not a JSON object, so callers get null from both the
        // syntax-error path and the field-error path.
        PageResponse response = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            response = PageResponse.parseFrom(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public String toString() {
        return "PageResponse{" +
                "total=" + total +
                ", page_count=" + page_count +
                ", current_page=" + current_page +
                ", page_size=" + page_size +
                '}';
    }

    public static class Parser implements IParser<PageResponse> {
        @Override
        public PageResponse parseFrom(String result) {
            return PageResponse.parseFrom(result);
        }
    }
}
