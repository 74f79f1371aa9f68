/*
 * Request parameters for a member's win records: puts vid and a time value into the superclass's
 * paging map.
 */
package cn.daltadex.yydb.network.protocol.param;

import java.util.Map;

public class WinRecordListParam extends PageParam{

    public static final String URL= HOST+"/GetMyLuck";

    /**
     *
     * vip id
     */
    private String vid;

    public WinRecordListParam(String vid, int page_index, int page_size) {
        super(page_index, page_size);
        this.vid = vid;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("vid",vid);
        // t is stamped on every getParams call, so two calls on one instance send different
        // values, unlike ProductDetailParam, which fixes it at construction.
        params.put("t",String.valueOf(System.currentTimeMillis()));
        return params;
    }
}
