/*
 * Base for request parameter objects: a subclass supplies getParams, the key-value map sent with a
 * request, and endpoint URLs are formed by adding a path to HOST. The class also holds shared
 * goods-type codes, a set of endpoint URLs, and a Builder that assembles a map through chained
 * calls.
 */
package cn.daltadex.yydb.network.protocol.param;

import java.util.HashMap;
import java.util.Map;

public abstract class Param {
    /**
     * 未揭晓的商品
     */
    public static final int GOODS_TYPE_NOT_PUBLISH = 0;
    /**
     * 即将揭晓的商品
     */
    public static final int GOODS_TYPE_PUBLISH_SOON = 1;
    /**
     * 所有已发布的商品
     */
    public static final int GOODS_TYPE_PUBLISHED = 2;

    /**
     * 服务器URL域名
     */
    public static final String HOST = "https://api.service.example/ServiceTest";
    /**
     * 商品分类列表
     */
    public static final String URL_CATEGORY_LIST_URL = HOST + "/GetPrdCatalogList";
    /**
     * 滚动广告
     */
    public static final String URL_ROLL_AD_URL = HOST + "/GetRollAd";
    /**
     * 中奖列表
     */
    public static final String URL_WINNER_LIST_URL = HOST + "/GetLuckList";
    /**
     * 用户消息标记
     */
    public static final String URL_GET_USER_NOTICETAG = HOST + "/GetUserNoticeTag";
    /**
     * 获取版本
     */
    public static final String URL_GET_VERSION = HOST + "/GetVersion";
    /**
     * 获取搜索推荐榜单
     */
    public static final String URL_GET_SEARCH_RECOMMEND_LIST = HOST + "/GetHotKey";

    /**
     * 获取充值记录
     */
    public static final String URL_GET_RECHARGE_RECORD = HOST + "/GetCharge";

    /**
     * 获取收货地址列表
     */
    public static final String URL_GET_ADDRESS_LIST = HOST + "/GetAddressList";

    /**
     * 参数
     */
    public abstract Map<String, String> getParams();

    /**
     * 参数Builder
     */
    public static class Builder {
        /**
         * Shared by every add call and returned as-is by build, so adding after build changes a
         * map already handed out.
         */
        private Map<String, String> mParams;

        public Builder() {
            mParams = new HashMap<String, String>();
        }

        /**
         * Returns this so calls chain, as in new Builder().addToken(tok).addTime().build(); a
         * second add with the same key replaces the first value.
         */
        public Builder add(String key, String value) {
            mParams.put(key, value);
            return this;
        }

        public Map<String, String> build() {
            return mParams;
        }

        /**
         * 添加id
         */
        public Builder addId(String id) {
            return add("id", id);
        }

        /**
         * 添加token
         */
        public Builder addToken(String token) {
            return add("token", token);
        }

        /**
         * 添加时间戳参数
         */
        public Builder addTime() {
            // Reads System.currentTimeMillis at the moment of the call, so the "t" value reflects
            // when addTime ran, not when build ran.
            return add("t", String.valueOf(System.currentTimeMillis()));
        }
    }
}
