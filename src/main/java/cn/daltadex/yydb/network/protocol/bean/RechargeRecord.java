/*
 * Holds one recharge entry read from JSON text: id, title, status code and name, time, type code
 * and name, and amount. Fields are set only by parseFrom, since the class has no setters.
 */
package cn.daltadex.yydb.network.protocol.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeRecord {
    private String id;
    private String title;
    // 充值状态
    private int status;
    // 时间
    private long time;
    // 状态名
    private String statusName;
    // 类型
    private int type;
    // 类型名
    private String typeName;
    // 充值金额
    private int amount;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }

    public String getStatusName() {
        return statusName;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        return "RechargeRecord{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", status=" + status +
                ", time=" + time +
                ", statusName='" + statusName + '\'' +
                ", type=" + type +
                ", typeName='" + typeName + '\'' +
                ", amount=" + amount +
                '}';
    }

    /**
     * Returns null for null text or text that is not a JSON object; otherwise every field is
     * filled, and a missing key falls back to the org.json defaults, "" for strings and 0 for
     * numbers. For example, {"id":"7","amount":50} gives id "7", amount 50, title "", status 0 and
     * time 0.
     */
    public static RechargeRecord parseFrom(String result) {
        if (result == null) {
            return null;
        }
        RechargeRecord record = null;
        try {
            JSONObject recordObj = new JSONObject(result);
            record = new RechargeRecord();
            record.id = recordObj.optString("id");
            record.title = recordObj.optString("title");
            // time is read as a long, so values beyond the int range are kept whole.
            record.time = recordObj.optLong("time");
            record.status = recordObj.optInt("status");
            record.statusName = recordObj.optString("status_name");
            record.type = recordObj.optInt("type");
            record.typeName = recordObj.optString("type_name");
            record.amount = recordObj.optInt("amount");
        } catch (JSONException e) {
            record = null;
        }
        return record;
    }
}
