/*
 * Plain mutable holder for one cart line: a product period with its title, picture, total and
 * remaining person-times, the step size and how many person-times the user chose. Only selected is
 * marked transient, so Java serialization skips it, as does any serializer that honors that
 * modifier.
 */
package cn.daltadex.yydb.bean;

/**
 * 购物车中的一条记录, 由DbHelper保存到数据库。id(商品期数id)为主键, 每个字段对应一列。
 */
public class CartInfo {
    private String id;
    private String title;
    private int period;
    private String pic;
    private int price;//总需人次
    private int balance;//剩余人次
    private int unit;//每次增减的人次, 十元专区为10
    private int personTimes;//购买人次
    /**
     * 删除模式下的选中状态, 只用于界面, 不保存
     */
    private transient boolean selected;

    public CartInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getPersonTimes() {
        return personTimes;
    }

    public void setPersonTimes(int personTimes) {
        this.personTimes = personTimes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 是否十元专区商品
     */
    public boolean isTenPrefecture() {
        // True only for a step of exactly 10, so a unit of 1 or 5 gives false; the zone is judged
        // from unit alone, not from price.
        return unit == 10;
    }
}
