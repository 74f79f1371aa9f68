/*
 * Holds the user token and emits it as the one entry that subclasses such as ConfirmTakeOverParam
 * build on. A subclass key named "token" would overwrite it, since all keys share one map.
 */
package cn.daltadex.yydb.network.protocol.param;

import java.util.HashMap;
import java.util.Map;

/**
 * 只带用户口令的参数。getParams每次返回一个新的可修改的map, 子类在其中继续添加自己的参数。
 */
public class TokenParam extends Param {
    /**
     * 用户口令
     */
    private String token;

    public TokenParam(String token) {
        this.token = token;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        return params;
    }
}
