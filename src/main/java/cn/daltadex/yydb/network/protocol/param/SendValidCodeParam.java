/*
 * Parameters for requesting an SMS code: the token map plus the phone number under "mobile", sent
 * exactly as given with no format check.
 */
package cn.daltadex.yydb.network.protocol.param;

import java.util.Map;

/**
 * 发送手机验证码
 */
public class SendValidCodeParam extends TokenParam {
    /**
     * 手机号码
     */
    private String mobile;

    public SendValidCodeParam(String token, String mobile) {
        super(token);
        this.mobile = mobile;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("mobile", mobile);
        return params;
    }
}
