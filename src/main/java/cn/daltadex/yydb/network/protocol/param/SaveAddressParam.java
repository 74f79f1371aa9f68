/*
 * Copies every field of an Address into the token map for saving it, one key per field, with
 * is_default turned into text by String.valueOf.
 */
package cn.daltadex.yydb.network.protocol.param;

import cn.daltadex.yydb.network.protocol.bean.Address;

import java.util.Map;

/**
 * 保存收货地址, 键名与Address.parseFrom读取的相同。id为空表示新增。
 */
public class SaveAddressParam extends TokenParam {

    private Address address;

    public SaveAddressParam(String token, Address address) {
        super(token);
        this.address = address;
    }

    @Override
    public Map<String, String> getParams() {
        // Fields are read from the Address when getParams runs, not when this object is built, so
        // later edits to that Address are sent.
        Map<String, String> params = super.getParams();
        params.put("id", address.getId());
        params.put("name", address.getName());
        params.put("mobile", address.getMobile());
        params.put("area_id", address.getArea_id());
        params.put("area", address.getArea());
        params.put("province", address.getProvince());
        params.put("city_id", address.getCity_id());
        params.put("city", address.getCity());
        params.put("region_id", address.getRegion_id());
        params.put("region", address.getRegion());
        params.put("address", address.getAddress());
        params.put("is_default", String.valueOf(address.getIsDefault()));
        // 服务器的键名为alipay_account
        params.put("alipay_account", address.getAlypayAccount());
        return params;
    }
}
