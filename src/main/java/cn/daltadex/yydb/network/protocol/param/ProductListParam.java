/*
 * Request parameters for the product list: category, search key, sort type, goods type, paging and
 * a time value. Setters let one instance be reused for later pages or other filters. getParams
 * writes the current field values into the superclass map and logs a copy without the token.
 */
package cn.daltadex.yydb.network.protocol.param;

import cn.daltadex.yydb.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class ProductListParam extends PageParam {
    /**
     * 获取商品列表地址
     */
    public static final String URL = HOST + "/GetProductList";
    /**
     * 人气排序类型
     */
    public static final int SORT_TYPE_POPULARITY = 1;
    /**
     * 最新排序类型
     */
    public static final int SORT_TYPE_NEWEST = 2;
    /**
     * 进度排序类型
     */
    public static final int SORT_TYPE_PROGRESS = 3;
    /**
     * 总人次排序类型
     */
    public static final int SORT_TYPE_TOTAL_PERSON_TIME = 4;

    private String categoryId;
    private String key;
    private String token;
    private int currentPageIndex;
    private int pageSize = 10;
    private int sortType = SORT_TYPE_POPULARITY;
    private int goodsType = Param.GOODS_TYPE_NOT_PUBLISH;
    /**
     * Set once at construction to the current time and changed only by setT, so a reused instance
     * keeps sending the old value unless setT is called.
     */
    private long t;

    public ProductListParam(String token, String categoryId, String key, int currentPageIndex,
                            int pageSize, int sortType, int goodsType) {
        // Passes paging to the superclass and also keeps its own copies, which are the ones the
        // setters change.
        super(currentPageIndex, pageSize);
        this.currentPageIndex = currentPageIndex;
        this.pageSize = pageSize;
        this.token = token;
        this.categoryId = categoryId;
        this.key = key;
        this.sortType = sortType;
        this.goodsType = goodsType;
        t = System.currentTimeMillis();
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Takes effect on the next getParams call, as the "page_index" value.
     */
    public void setCurrentPageIndex(int currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setT(long t) {
        this.t = t;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // The setters change these two, so they replace the values given to the constructor.
        params.put("page_index", String.valueOf(currentPageIndex));
        params.put("page_size", String.valueOf(pageSize));
        params.put("token", token);
        // The category goes out under the key "catalogid".
        params.put("catalogid", categoryId);
        params.put("key", key);
        // Codes go out as decimal text; for example, SORT_TYPE_PROGRESS gives "3" and
        // GOODS_TYPE_PUBLISH_SOON gives "1".
        params.put("sort_type", String.valueOf(sortType));
        params.put("type", String.valueOf(goodsType));
        params.put("t", String.valueOf(t));
        // 日志中不输出token
        Map<String, String> loggedParams = new HashMap<String, String>(params);
        loggedParams.remove("token");
        Logger.d("param=" + loggedParams.toString());
        return params;
    }

}
