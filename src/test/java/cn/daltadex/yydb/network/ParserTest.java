/*
 * Feeds hand-built JSON strings to the reply parsers, and once through VolleyListener. This pins
 * down which missing fields make a parse fail and which are tolerated. The shared PAGE fragment
 * supplies the paging fields, so each case varies only the list or body under test. Extending
 * AppTest gives each case its Robolectric setup.
 */
package cn.daltadex.yydb.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import cn.daltadex.yydb.AppTest;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.network.protocol.bean.ProductLuckDetailResponse;
import cn.daltadex.yydb.network.protocol.param.ProductListParam;
import cn.daltadex.yydb.network.protocol.response.AddressListResponse;
import cn.daltadex.yydb.network.protocol.response.BaskListResponse;
import cn.daltadex.yydb.network.protocol.response.ProductListResponse;

/** The reply parsers' required fields, as the list screens of products, wins, posts and addresses rely on them; the product list's paging. */
public class ParserTest extends AppTest {
    /**
     * Paging fields with no list; each case appends a list or leaves it out.
     */
    private static final String PAGE = "\"total\":1,\"page_count\":1,\"current_page\":1,\"page_size\":10";

    @Test
    public void headerNeedsAck() throws Exception {
        try {
            // Parsing throws JSONException when ack is absent; msg and result alone are not
            // enough.
            Header.parseFrom("{\"msg\":\"\",\"result\":\"\"}");
            fail("no ack parsed");
        } catch (JSONException expected) {
        }
        // through the listener every request uses: a reply without ack is a failure with no body
        List<Header> headers = new ArrayList<>();
        new VolleyListener<ProductListResponse>(new ProductListResponse.Parser(), (header, response) -> {
            headers.add(header);
            assertNull(response);
        }).onResponse(new JSONObject("{\"result\":{" + PAGE + ",\"list\":[]}}"));
        // The listener reports the missing ack through the header's ack value, here 65536, and
        // passes a null response.
        assertEquals(65536, headers.get(0).getAck());
        Header ok = Header.parseFrom("{\"ack\":1,\"result\":{\"a\":1}}");
        assertTrue(ok.isSuccess());
        // A nested result object is kept as its raw JSON text, ready for the body parser.
        assertEquals("{\"a\":1}", ok.getResult());
    }

    @Test
    public void listsNeedTheirList() {
        // Without "list", product and address replies parse to null instead of an empty page.
        assertNull(ProductListResponse.parseFrom("{" + PAGE + "}"));
        assertEquals(1, ProductListResponse.parseFrom("{" + PAGE + ",\"list\":[{\"product\":{\"id\":\"1010\"}}]}")
                .getProductDetailList().size());
        assertNull(AddressListResponse.parseFrom("{" + PAGE + "}"));
        // bask posts alone tolerate a missing list
        assertEquals(0, BaskListResponse.parseFrom("{" + PAGE + "}").getBaskList().size());
    }

    @Test
    public void detailsWithoutTheirProduct() throws Exception {
        // a list item without its product is skipped
        assertEquals(1, ProductListResponse.parseFrom("{" + PAGE + ",\"list\":[{\"luck_user\":{}},{\"product\":{\"id\":\"1010\"}}]}")
                .getProductDetailList().size());
        // a win's detail parses without it, and can be handed on serialized
        ProductLuckDetailResponse win = ProductLuckDetailResponse.parseFrom("{\"prd_luck_detail\":{\"id\":\"5001\"}}");
        assertNull(win.getProduct());
        // Writing to a throwaway stream only checks that the whole object graph is Serializable; a
        // non-serializable field would throw NotSerializableException.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(win);
    }

    @Test
    public void productListParamsFollowTheSetters() {
        // The constructor's page 1 and size 10 are overwritten. The params map must reflect the
        // setters, as strings.
        ProductListParam param = new ProductListParam("", "", "", 1, 10, ProductListParam.SORT_TYPE_NEWEST, 0);
        param.setCurrentPageIndex(2);
        param.setPageSize(20);
        assertEquals("2", param.getParams().get("page_index"));
        assertEquals("20", param.getParams().get("page_size"));
    }

    @Test
    public void addressListSkipsNonObjects() {
        AddressListResponse response = AddressListResponse.parseFrom(
                "{" + PAGE + ",\"list\":[1,\"3002\",null,{\"id\":\"3001\",\"name\":\"张小明\",\"is_default\":1}]}");
        assertEquals(1, response.getAddressList().size());
        assertEquals("张小明", response.getAddressList().get(0).getName());
        assertTrue(response.getAddressList().get(0).isDefault());
    }
}
