/*
 * Holds a user's profile fields (id, account, nickname, head_pic, balance and mobile) filled from
 * JSON. The static parseFrom maps a JSONObject onto the fields; the nested Parser turns raw text
 * into a JSONObject and delegates to it. The setters let callers change any field after parsing.
 */
package cn.daltadex.yydb.network.protocol.bean;

import cn.daltadex.yydb.network.protocol.IParser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    /**
     * 用户ID
     */
    private String id ;
    /**
     *用户账号
     */
    private String account;
    /**
     * 昵称
     */
    private String nickname ;
    /**
     * 头像
     */
    private String head_pic;
    /**
     * 余额
     */
    private int amount ;
    /**
     * 手机
     */
    private String mobile ;

    public String getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public int getAmount() {
        return amount;
    }

    public String getMobile() {
        return mobile;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Expects a non-null object. Each key maps to one field, with "nick_name" feeding nickname.
     * Absent string keys yield "", and an amount that is absent or cannot be read as a number
     * yields 0.
     */
    public static UserInfo parseFrom(JSONObject jsonObject){
        UserInfo userInfo = new UserInfo();
        userInfo.id = jsonObject.optString("id");
        userInfo.account=jsonObject.optString("account");
        userInfo.nickname=jsonObject.optString("nick_name");
        userInfo.head_pic=jsonObject.optString("head_pic");
        userInfo.amount=jsonObject.optInt("amount");
        userInfo.mobile=jsonObject.optString("mobile");
        return userInfo;
    }

    /**
     * Adapts the static parser to IParser, so it can be passed wherever a parser of raw response
     * text is expected.
     */
    public static class Parser implements IParser<UserInfo> {

        @Override
        public UserInfo parseFrom(String result) {
            UserInfo userInfo = null;
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    userInfo = UserInfo.parseFrom(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return userInfo;
        }
    }
}
