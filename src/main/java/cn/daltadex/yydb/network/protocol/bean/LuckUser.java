/*
 * Reads a user record from JSON: identity fields, num, luck_buy_id, the luck codes, time, place,
 * IP and head_pic. parseFrom(String) wraps parseFrom(JSONObject), and both give null for null
 * input.
 */
package cn.daltadex.yydb.network.protocol.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LuckUser implements Serializable {
    private String gid;
    private String id;
    private String account;
    private String nickname;
    private int num;
    private String luck_buy_id;
    /**
     * Never null and only filled by parseFrom; getLuck_codes returns this same list.
     */
    private ArrayList<String> luck_codes = new ArrayList<String>();
    private long time;
    private String place;
    private String ip;
    private String headPic;

    public String getGid() {
        return gid;
    }

    public String getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public String getNickname() {
        return nickname;
    }

    public int getNum() {
        return num;
    }

    public String getLuck_buy_id() {
        return luck_buy_id;
    }

    public ArrayList<String> getLuck_codes() {
        return luck_codes;
    }

    public long getTime() {
        return time;
    }

    public String getPlace() {
        return place;
    }

    public String getIp() {
        return ip;
    }

    public String getHeadPic() {
        return headPic;
    }

    public static LuckUser parseFrom(JSONObject result) {
        if (result == null) {
            return null;
        }
        LuckUser luckUser = new LuckUser();
        luckUser.gid = result.optString("gid");
        luckUser.id = result.optString("id");
        luckUser.account = result.optString("account");
        luckUser.nickname = result.optString("nickname");
        // Missing numbers read as 0; num and time both default that way.
        luckUser.num = result.optInt("num");
        luckUser.luck_buy_id = result.optString("luck_buy_id");
        luckUser.time = result.optLong("time");
        luckUser.place = result.optString("place");
        luckUser.ip = result.optString("ip");
        // The JSON key is head_pic while the field is headPic, so the two names must be changed
        // together.
        luckUser.headPic = result.optString("head_pic");

        // Read after the scalar fields; a missing array leaves the list empty, and empty codes are
        // skipped, so ["x", ""] keeps one.
        JSONArray jsonArray = result.optJSONArray("luck_codes");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                String luckCode = jsonArray.optString(i);
                if (!TextUtils.isEmpty(luckCode)) {
                    luckUser.luck_codes.add(luckCode);
                }
            }
        }

        return luckUser;
    }

    /**
     * Null gives null; malformed text prints the stack trace and also gives null, so callers
     * cannot tell the two apart.
     */
    public static LuckUser parseFrom(String result) {
        LuckUser user = null;
        if(result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                user = parseFrom(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return user;
    }

    @Override
    public String toString() {
        // Leaves out gid and headPic, and quotes time although it is a number.
        return "LuckUser{" +
                "id='" + id + '\'' +
                ", account='" + account + '\'' +
                ", nickname='" + nickname + '\'' +
                ", num=" + num +
                ", luck_buy_id='" + luck_buy_id + '\'' +
                ", luck_codes=" + luck_codes +
                ", time='" + time + '\'' +
                ", place='" + place + '\'' +
                ", ip='" + ip + '\'' +
                '}';
    }
}
