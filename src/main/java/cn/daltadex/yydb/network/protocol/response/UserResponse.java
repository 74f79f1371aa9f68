/*
 * Copies the fields of one user object into a UserResponse. All eight keys it reads are required.
 */
package cn.daltadex.yydb.network.protocol.response;

import cn.daltadex.yydb.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:     用户数据包
 */

public class UserResponse {
    private String id;
    private String account;
    private String nickname;
    private int orderNum;
    private String luckBuyId;
    private long time;
    private String location;
    private String ip;
    private String luckCodes;

    /**
     * 解析
     */
    public static UserResponse parseFrom(JSONObject result) {
        if (result == null) {
            return null;
        }
        try {
            UserResponse response = new UserResponse();
            // Each get call throws on a missing key, so one absent field makes the method log the
            // error and return null.
            response.id = result.getString("id");
            response.account = result.getString("account");
            response.nickname = result.getString("nickname");
            // The JSON key num feeds orderNum, and place feeds location below, so the field names
            // differ from the keys.
            response.orderNum = result.getInt("num");

            response.luckBuyId = result.getString("luck_buy_id");
            response.time = result.getLong("time");
            response.location = result.getString("place");
            response.ip = result.getString("ip");
            return response;
        } catch (JSONException e) {
            Logger.e("",e);
        }
        return null;
    }
}
