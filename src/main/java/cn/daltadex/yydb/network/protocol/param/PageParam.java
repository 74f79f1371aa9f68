/*
 * Turns a page number and page size into the text entries page_index and page_size; for example,
 * page 2 of size 20 gives "2" and "20".
 */
package cn.daltadex.yydb.network.protocol.param;

import java.util.HashMap;
import java.util.Map;

/**
 * 分页参数。getParams每次返回一个新的可修改的map, 子类在其中继续添加自己的参数。
 */
public class PageParam extends Param {
    /**
     * 页码
     */
    private int page_index;
    /**
     * 每页大小
     */
    private int page_size;

    public PageParam(int page_index, int page_size) {
        this.page_index = page_index;
        this.page_size = page_size;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // There is no range check, so 0 or negative values are sent as given.
        params.put("page_index", String.valueOf(page_index));
        params.put("page_size", String.valueOf(page_size));
        return params;
    }
}
