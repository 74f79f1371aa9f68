/*
 * Request parameters for changing a member's nickname or mobile number. type picks the change,
 * value carries the new nickname or number, and valid_code carries the verification code for a
 * mobile change.
 */
package cn.daltadex.yydb.network.protocol.param;

import java.util.Map;

public class ChangeVipInfoParam extends TokenParam {

    public static final String URL = HOST + "/ChangeVipInfo";
    /**
     * 修改昵称类型
     */
    public static final int TYPE_CHANGE_NICKNAME = 1;
    /**
     * 更换手机类型
     */
    public static final int TYPE_CHANGE_MOBILE = 2;

    /**
     * 会员ID
     */
    private String id;
    /**
     * 1为更改昵称，2为更改手机
     */
    private int type;

    /**
     * 如果为昵称，则直接为昵称值。如果为手机，则为手机号码值
     */
    private String value;

    /**
     * 如果为更改昵称该参数为空，如果为手机，该参数为验证码
     */
    private String validCode;

    public ChangeVipInfoParam(String token, String id, int type, String value, String validCode) {
        super(token);
        this.id = id;
        this.type = type;
        this.value = value;
        this.validCode = validCode;
    }

    /**
     * Nickname form: validCode becomes "", so the "valid_code" key is still sent, with an empty
     * value.
     */
    public ChangeVipInfoParam(String token, String id, int type, String value) {
        this(token, id, type, value, "");
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = super.getParams();
        map.put("id", id);
        // type is sent as decimal text, so TYPE_CHANGE_MOBILE becomes "2" and TYPE_CHANGE_NICKNAME
        // becomes "1".
        map.put("type", String.valueOf(type));
        map.put("value", value);
        map.put("valid_code", validCode);
        return map;
    }
}
