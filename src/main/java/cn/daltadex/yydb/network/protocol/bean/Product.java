/*
 * Represents one product entry as parsed from JSON, with its pictures, price figures, status, and
 * the cur_id, cur_period and cur_status fields. parseFrom(JSONObject) fills every field from
 * optional keys, parseFrom(String) wraps it, and getStatusText maps the status code to a label.
 * Setters let a caller change most fields afterward. The sort and publish-type constants are not
 * read anywhere in this class.
 */
package cn.daltadex.yydb.network.protocol.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product implements Serializable {
    public static final int SORT_TYPE_POPULAR = 1;//按人气
    public static final int SORT_TYPE_NEWEST = 2;//按日期
    public static final int SORT_TYPE_PROGRESS = 3;//按进度
    public static final int SORT_TYPE_PERSON_TIMES = 4;//按参与人次

    /**
     * Values compared in getStatusText; parseFrom stores whatever integer the JSON holds, so
     * status may fall outside 1 to 3.
     */
    public static final int STATUS_IN_PROGRESS = 1;//进行中
    public static final int STATUS_IS_FULL = 2;//已满员，倒计时
    public static final int STATUS_HAS_PUBLISH = 3;//已开奖

    /**
     * Publish-type codes; this class stores no field compared with them.
     */
    public static final int TYPE_NOT_PUBLISH = 0;
    public static final int TYPE_PUBLISH_NOW = 1;

    private String id;
    private int period;
    private String title;
    private String sub_title;
    private String pic;
    private ArrayList<String> pic_list = new ArrayList<String>();
    private float progress;//进度
    /**
     * The initializer 1 only lasts until parseFrom, which overwrites it with optInt and so stores
     * 0 when unit_price is absent; only hand-built instances keep 1.
     */
    private int unit_price = 1;
    private int price;//总出价
    /**
     * Stored as given; nothing here checks it against price or progress.
     */
    private int blance;//剩余人次
    private int status;//状态，1进行中，2满员倒计时，3已开奖
    private String status_name;//状态名
    private long start_time;//开始时间
    private long open_time;//开奖时间
    /**
     * An int, unlike the long start_time and open_time.
     */
    private int time_out;//剩余时间
    private String luck_number;//幸运号码
    private int luck_order_status;//开奖状态类型
    private String luck_order_status_name;//开奖状态名
    private String cur_id;//最新一期id
    private int cur_period;//最新一期
    private int cur_status;//当前期状态

    public String getId() {
        return id;
    }

    public int getPeriod() {
        return period;
    }

    public String getTitle() {
        return title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getPic() {
        return pic;
    }

    public ArrayList<String> getPic_list() {
        return pic_list;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * Replaces the list reference rather than copying it, so later changes to the passed list show
     * in this product, and a null argument makes getPic_list return null.
     */
    public void setPic_list(ArrayList<String> pic_list) {
        this.pic_list = pic_list;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getBlance() {
        return blance;
    }

    public void setBlance(int blance) {
        this.blance = blance;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getOpen_time() {
        return open_time;
    }

    public void setOpen_time(long open_time) {
        this.open_time = open_time;
    }

    public int getTime_out() {
        return time_out;
    }

    public void setTime_out(int time_out) {
        this.time_out = time_out;
    }

    public String getLuck_number() {
        return luck_number;
    }

    public void setLuck_number(String luck_number) {
        this.luck_number = luck_number;
    }

    public int getCur_period() {
        return cur_period;
    }

    public void setCur_period(int cur_period) {
        this.cur_period = cur_period;
    }

    public String getCur_id() {
        return cur_id;
    }

    public void setCur_id(String cur_id) {
        this.cur_id = cur_id;
    }

    public int getCur_status() {
        return cur_status;
    }

    public void setCur_status(int cur_status) {
        this.cur_status = cur_status;
    }

    /**
     * Returns 1 for a hand-built product, or whatever parseFrom read, 0 included.
     */
    public int getUnitPrice() {
        return unit_price;
    }

    public int getLuck_order_status() {
        return luck_order_status;
    }

    public String getLuck_order_status_name() {
        return luck_order_status_name;
    }

    /**
     * True only for a unit price of exactly 10; a parsed product lacking unit_price has 0 and so
     * gives false.
     */
    public boolean isTenPrefecture() {
        return unit_price == 10;
    }

    /**
     * Malformed text prints the stack trace and returns null rather than throwing.
     */
    public static Product parseFrom(String result) {
        Product product = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            product = parseFrom(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return product;
    }

    /**
     * Null input returns null, as with the other beans' parsers. Absent keys read as "" or 0.
     */
    public static Product parseFrom(JSONObject result) {
        if (result == null) {
            return null;
        }
        Product product = new Product();
        product.id = result.optString("id");
        product.period = result.optInt("period");
        product.title = result.optString("title");
        product.sub_title = result.optString("sub_title");
        product.pic = result.optString("pic");
        // A missing or non-array pic_list leaves the list empty; entries are appended to the list
        // from the initializer, empty strings included.
        JSONArray jsonArray = result.optJSONArray("pic_list");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                product.pic_list.add(jsonArray.optString(i));
            }
        }
        // optDouble falls back to NaN, not 0, when progress is absent or not numeric, so callers
        // formatting it should expect NaN; the cast to float keeps NaN.
        product.progress = (float) result.optDouble("progress");
        product.unit_price = result.optInt("unit_price");
        product.price = result.optInt("price");
        product.blance = result.optInt("blance");
        product.status = result.optInt("status");
        product.status_name = result.optString("status_name");
        // Missing times and time_out read as 0.
        product.start_time = result.optLong("start_time");
        product.open_time = result.optLong("open_time");
        product.time_out = result.optInt("time_out");
        product.luck_number = result.optString("luck_number");

        // luck_order_status and its name are read but have no setters, so only parseFrom fills
        // them.
        product.luck_order_status = result.optInt("luck_order_status");
        product.luck_order_status_name = result.optString("luck_order_status_name");

        // The cur_ fields are read independently of id and period; nothing here compares them.
        product.cur_period = result.optInt("cur_period");
        product.cur_id = result.optString("cur_id");
        product.cur_status = result.optInt("cur_status");
        return product;
    }

    @Override
    public String toString() {
        // Leaves out unit_price and the luck_order fields, and quotes period and cur_period
        // although they are numbers.
        return "Product{" +
                "id='" + id + '\'' +
                ", period='" + period + '\'' +
                ", title='" + title + '\'' +
                ", sub_title='" + sub_title + '\'' +
                ", pic='" + pic + '\'' +
                ", pic_list=" + pic_list +
                ", progress=" + progress +
                ", price=" + price +
                ", blance=" + blance +
                ", status=" + status +
                ", status_name='" + status_name + '\'' +
                ", start_time=" + start_time +
                ", open_time=" + open_time +
                ", time_out=" + time_out +
                ", luck_number='" + luck_number + '\'' +
                ", cur_period='" + cur_period + '\'' +
                ", cur_id='" + cur_id + '\'' +
                ", cur_status=" + cur_status +

                '}';
    }

    /**
     * Maps 1, 2 and 3 to their labels; any other status, such as 0 from a missing key, gives "".
     */
    public String getStatusText() {
        String text = "";
        switch (status) {
            case STATUS_IN_PROGRESS:
                text = "进行中";
                break;
            case STATUS_IS_FULL:
                text = "倒计时";
                break;
            case STATUS_HAS_PUBLISH:
                text = "已开奖";
                break;
        }
        return text;
    }
}
