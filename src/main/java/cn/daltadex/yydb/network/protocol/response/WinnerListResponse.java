/*
 * Reads the list array from a paged winners body into Winner objects holding id, nickname and
 * title; the paging fields are not read. A nested IParser forwards to the static parseFrom.
 */
package cn.daltadex.yydb.network.protocol.response;

import cn.daltadex.yydb.network.protocol.IParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新中奖列表, 结果为分页包装 {total, page_count, current_page, page_size, list:[{id, nickname, title}]}
 */
public class WinnerListResponse {
    /**
     * Starts empty, so a successful parse of an empty list returns a response with no winners, not
     * null.
     */
    private ArrayList<Winner> mWinnerList = new ArrayList<Winner>();

    public ArrayList<Winner> getWinnerList() {
        return mWinnerList;
    }

    /**
     * "list" is required, as in ProductListResponse. Entries that are not objects are skipped.
     */
    public static WinnerListResponse parseFrom(String result) {
        if (result == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            WinnerListResponse response = new WinnerListResponse();
            // getJSONArray throws when list is missing or not an array, and the catch below then
            // makes the whole result null.
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject returns null for entries that are not objects, and the check below
                // skips them.
                JSONObject itemJson = jsonArray.optJSONObject(i);
                if (itemJson != null) {
                    Winner winner = new Winner();
                    // 商品期数id, 点击后打开该商品详情
                    winner.id = itemJson.optString("id");
                    // Missing fields become empty strings rather than failing the entry.
                    winner.nickname = itemJson.optString("nickname");
                    winner.title = itemJson.optString("title");
                    response.mWinnerList.add(winner);
                }
            }
            return response;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 中奖者
     */
    public static class Winner {
        private String id;
        private String nickname;
        private String title;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class Parser implements IParser<WinnerListResponse> {
        @Override
        public WinnerListResponse parseFrom(String result) {
            return WinnerListResponse.parseFrom(result);
        }
    }
}
