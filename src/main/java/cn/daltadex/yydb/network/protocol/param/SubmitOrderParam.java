/*
 * Request parameters for submitting an order: the whole order goes as one caller-built string
 * under "info", in the superclass's token map.
 */
package cn.daltadex.yydb.network.protocol.param;

import java.util.Map;

public class SubmitOrderParam extends TokenParam{

    public static final String URL = HOST+"/SubmitOrder";

    private String info;

    public SubmitOrderParam(String token,String info) {
        super(token);
        this.info=info ;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> param = super.getParams();
        param.put("info",info);
        return param;
    }

}
