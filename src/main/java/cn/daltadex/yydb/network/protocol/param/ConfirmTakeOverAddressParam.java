/*
 * Builds the request map for confirming the delivery address of a won order: the token from
 * TokenParam plus the order id and six contact and address fields, each under its own key.
 */
package cn.daltadex.yydb.network.protocol.param;

import java.util.Map;

/**
 * 确认中奖商品的收货地址, 键名与Address的相同
 */
public class ConfirmTakeOverAddressParam extends TokenParam {
    /**
     * 中奖订单ID
     */
    private String id;
    private String name;
    private String mobile;
    private String province;
    private String city;
    private String region;
    private String address;

    public ConfirmTakeOverAddressParam(String token, String id, String name, String mobile,
                                       String province, String city, String region, String address) {
        super(token);
        this.id = id;
        this.name = name;
        this.mobile = mobile;
        this.province = province;
        this.city = city;
        this.region = region;
        this.address = address;
    }

    @Override
    public Map<String, String> getParams() {
        // Starts from the parent's fresh map holding the token and adds to it; values are put as
        // given, so a null field becomes a null value in the map.
        Map<String, String> params = super.getParams();
        params.put("id", id);
        params.put("name", name);
        params.put("mobile", mobile);
        params.put("province", province);
        params.put("city", city);
        params.put("region", region);
        params.put("address", address);
        return params;
    }
}
