/*
 * Request parameters for confirming receipt of a won order: the token map from TokenParam with the
 * order id added under "id".
 */
package cn.daltadex.yydb.network.protocol.param;

import java.util.Map;

/**
 * 确认收货
 */
public class ConfirmTakeOverParam extends TokenParam {
    /**
     * 中奖订单ID
     */
    private String id;

    public ConfirmTakeOverParam(String token, String id) {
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
