/*
 * Login parameters carrying only username and password in a new map on each call. Unlike the token
 * classes, it extends Param directly, so no token key is sent.
 */
package cn.daltadex.yydb.network.protocol.param;

import java.util.HashMap;
import java.util.Map;

public class LoginParam extends Param {
    /**
     * 用户名(已转为小写)
     */
    private String username;
    /**
     * 密码(已由LoginHelper做过MD5)
     */
    private String password;

    public LoginParam(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        return params;
    }
}
