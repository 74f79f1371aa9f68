/*
 * Holds one shipping address as read from a JSON object, plus a selection flag that is not part of
 * the JSON. parseFrom builds an instance from JSON, and the setters let an address be edited
 * afterward. The default flag is kept as the integer the JSON carries, with IS_DEFAULT and
 * NOT_DEFAULT mapping it to and from a boolean.
 */
package cn.daltadex.yydb.network.protocol.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class Address implements Serializable{
    private boolean isSelected;
    /**
     * Starts as "" and has no setter, so a hand-built address keeps an empty id; only parseFrom
     * fills it.
     */
    private String id = "";
    private String name;
    private String mobile;
    private String area_id;
    private String area;
    private String province;
    private String city;
    private String city_id;
    private String region;
    private String region_id;
    private String address;
    private String alypayAccount;
    /**
     * Stored as the raw integer; isDefault treats only 1 as default, so any other value, such as
     * 2, reads as not default.
     */
    private int is_default;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getArea_id() {
        return area_id;
    }

    public String getArea() {
        return area;
    }

    public String getProvince() {
        return province;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getCity() {
        return city;
    }

    public String getRegion_id() {
        return region_id;
    }

    public String getRegion() {
        return region;
    }

    public String getAddress() {
        return address;
    }

    public boolean isDefault() {
        return is_default == IS_DEFAULT;
    }

    public String getAlypayAccount() {
        return alypayAccount;
    }

    public void setAlypayAccount(String alypayAccount) {
        this.alypayAccount = alypayAccount;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Always writes 0 or 1, never the other integers parseFrom might have stored.
     */
    public void setIsDefault(boolean isDefault) {
        if (isDefault) {
            is_default = IS_DEFAULT;
        } else {
            is_default = NOT_DEFAULT;
        }
    }

    public int getIsDefault() {
        return is_default;
    }

    public static final int NOT_DEFAULT = 0;
    public static final int IS_DEFAULT = 1;

    /**
     * Missing string keys become "" and a missing is_default becomes 0, so a JSON object lacking
     * it yields a non-default address; isSelected is left false.
     */
    public static Address parseFrom(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        Address address = new Address();
        address.id = jsonObject.optString("id");
        address.mobile = jsonObject.optString("mobile");
        address.name = jsonObject.optString("name");
        address.area_id = jsonObject.optString("area_id");
        address.area = jsonObject.optString("area");
        address.province = jsonObject.optString("province");
        address.city_id = jsonObject.optString("city_id");
        address.city = jsonObject.optString("city");
        address.region_id = jsonObject.optString("region_id");
        address.region = jsonObject.optString("region");
        address.address = jsonObject.optString("address");
        address.is_default = jsonObject.optInt("is_default");
        // The JSON key is alipay_account, unlike the field name, so renaming either side breaks
        // the mapping.
        address.alypayAccount = jsonObject.optString("alipay_account");
        return address;
    }
}
