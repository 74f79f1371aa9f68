/*
 * Parameters for looking up a user: a new map with just the user id under "vid"; it extends Param
 * directly, so no token is sent.
 */
package cn.daltadex.yydb.network.protocol.param;

import java.util.HashMap;
import java.util.Map;

public class UserInfoParam extends Param {
    /**
     * 用户ID
     */
    private String vid;

    public UserInfoParam(String vid) {
        this.vid = vid;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("vid", vid);
        return params;
    }
}
