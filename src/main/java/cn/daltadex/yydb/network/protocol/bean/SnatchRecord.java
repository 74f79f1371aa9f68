/*
 * Represents one participation record (account, nickname, count, time, place, ip, and the id and
 * vid keys) parsed from JSON. The String overload parses the text and delegates to the JSONObject
 * overload, which maps keys to fields. The three int constants name record-list types.
 */
package cn.daltadex.yydb.network.protocol.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class SnatchRecord {
    /**
     * 所有参与者记录
     */
    public static final int SNATCH_RECORD_TYPE_ALL = 1;
    /**
     * 正在进行的商品参与记录
     */
    public static final int SNATCH_RECORD_TYPE_PROGRESS = 2;
    /**
     * 已发布的所有参与记录
     */
    public static final int SNATCH_RECORD_TYPE_PUBLISH = 3;

    private String id;
    private String account;
    private String nickname;
    private int num;
    private long time;
    private String place;
    private String ip;
    private String vid;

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

    public long getTime() {
        return time;
    }

    public String getPlace() {
        return place;
    }

    public String getIp() {
        return ip;
    }

    public String getVid() {
        return vid;
    }

    /**
     * Null in gives null out; otherwise a record is always returned, and absent keys read as "" or
     * 0 under the org.json opt rules. The nickname comes from the key "nick_name", not "nickname".
     */
    public static SnatchRecord parseFrom(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        SnatchRecord snatchRecord = new SnatchRecord();
        snatchRecord.vid = obj.optString("vid");
        snatchRecord.id = obj.optString("id");
        snatchRecord.account = obj.optString("account");
        snatchRecord.nickname = obj.optString("nick_name");
        snatchRecord.num = obj.optInt("num");
        snatchRecord.time = obj.optLong("time");
        snatchRecord.place = obj.optString("place");
        snatchRecord.ip = obj.optString("ip");
        return snatchRecord;
    }

    /**
     * Malformed text is printed as a stack trace and yields null, the same result as null input,
     * so callers cannot tell the two cases apart.
     */
    public static SnatchRecord parseFrom(String result) {
        SnatchRecord snatchRecord = null;
        if (result != null) {
            try {
                JSONObject obj = new JSONObject(result);
                snatchRecord = parseFrom(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return snatchRecord;
    }
}
