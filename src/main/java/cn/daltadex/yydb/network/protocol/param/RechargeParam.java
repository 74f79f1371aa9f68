/*
 * Recharge parameters: the token map plus the payment type and amount, both written as decimal
 * text, so type 1 and money 100 send "1" and "100".
 */
package cn.daltadex.yydb.network.protocol.param;

import java.util.Map;

public class RechargeParam extends TokenParam {
    /**
     * 充值方式
     */
    private int type;
    /**
     * 充值金额
     */
    private int money;

    public RechargeParam(String token, int type, int money) {
        super(token);
        this.type = type;
        this.money = money;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("type", String.valueOf(type));
        params.put("money", String.valueOf(money));
        return params;
    }
}
