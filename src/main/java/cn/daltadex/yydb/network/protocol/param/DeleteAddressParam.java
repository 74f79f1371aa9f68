/*
 * Request parameters for deleting an address: the parent's token map plus the address id under
 * "id".
 */
package cn.daltadex.yydb.network.protocol.param;

import java.util.Map;

public class DeleteAddressParam extends TokenParam {
    /**
     * 地址ID
     */
    private String id;

    public DeleteAddressParam(String token, String id) {
        super(token);
        this.id = id;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("id", id);
        return params;
    }
}
