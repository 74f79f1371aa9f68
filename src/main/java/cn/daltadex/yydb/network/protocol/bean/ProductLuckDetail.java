/*
 * Fills every field from a JSON object with opt reads and offers no setters, so parseFrom is the
 * only way to populate an instance. A null object gives null, and any missing key leaves its
 * string as "" and its number as 0.
 */
package cn.daltadex.yydb.network.protocol.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Order record holding stage timestamps plus shipping and recipient details. Serializable, like
 * the response that holds it.
 */
public class ProductLuckDetail implements Serializable {
    private String id;
    /**
     * Each stage time is read with optLong, so a stage absent from the JSON reads as 0,
     * indistinguishable from an explicit 0.
     */
    private long add_time;//中奖时间
    private long confirm_time;//领取时间
    private long ship_time;//发货时间
    private long delivery_time;//送达时间
    private long end_time;//完结时间
    /**
     * Stored as the raw code with status_name alongside; nothing here maps one to the other or
     * checks that they agree.
     */
    private int status;//订单状态
    private String status_name;
    private String logs_number;//物流编号
    private String logs_name;//物流公司
    /**
     * address, name and mobile are copied as flat strings, not as an Address, so they carry none
     * of Address's ids or default flag.
     */
    private String address;//收件地址
    private String name;//收件人
    private String mobile;//收件电话

    /**
     * Takes only a JSONObject; unlike BaskInfo or LuckUser there is no form that parses raw text,
     * so callers must pull the object out first.
     */
    public static ProductLuckDetail parseFrom(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        ProductLuckDetail luckDetail = new ProductLuckDetail();
        luckDetail.id = jsonObject.optString("id");
        luckDetail.add_time = jsonObject.optLong("add_time");
        luckDetail.confirm_time = jsonObject.optLong("confirm_time");
        luckDetail.ship_time = jsonObject.optLong("ship_time");
        luckDetail.delivery_time = jsonObject.optLong("delivery_time");
        luckDetail.end_time = jsonObject.optLong("end_time");
        luckDetail.status = jsonObject.optInt("status");
        luckDetail.status_name = jsonObject.optString("status_name");
        luckDetail.logs_number = jsonObject.optString("logs_number");
        luckDetail.logs_name = jsonObject.optString("logs_name");
        luckDetail.address = jsonObject.optString("address");
        luckDetail.name = jsonObject.optString("name");
        luckDetail.mobile = jsonObject.optString("mobile");

        return luckDetail;
    }

    public String getId() {
        return id;
    }

    public long getAdd_time() {
        return add_time;
    }

    public long getConfirm_time() {
        return confirm_time;
    }

    public long getShip_time() {
        return ship_time;
    }

    public long getDelivery_time() {
        return delivery_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public String getLogs_number() {
        return logs_number;
    }

    public String getLogs_name() {
        return logs_name;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    @Override
    public String toString() {
        // Omits id, so two records that differ only in id print the same.
        return "ProductLuckDetail{" +
                "add_time=" + add_time +
                ", confirm_time=" + confirm_time +
                ", ship_time=" + ship_time +
                ", delivery_time=" + delivery_time +
                ", end_time=" + end_time +
                ", status=" + status +
                ", status_name='" + status_name + '\'' +
                ", logs_number='" + logs_number + '\'' +
                ", logs_name='" + logs_name + '\'' +
                ", address='" + address + '\'' +
                ", name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                '}';
    }
}
