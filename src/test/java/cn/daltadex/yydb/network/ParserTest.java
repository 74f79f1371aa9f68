package cn.daltadex.yydb.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import cn.daltadex.yydb.AppTest;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.network.protocol.response.AddressListResponse;
import cn.daltadex.yydb.network.protocol.response.BaskListResponse;
import cn.daltadex.yydb.network.protocol.response.ProductListResponse;

/** J25–J27: the reply parsers' required fields, as the list screens of wins, posts and addresses rely on them. */
public class ParserTest extends AppTest {
    private static final String PAGE = "\"total\":1,\"page_count\":1,\"current_page\":1,\"page_size\":10";

    @Test
    public void headerNeedsAck() throws Exception {
        try {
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
        assertEquals(65536, headers.get(0).getAck());
        Header ok = Header.parseFrom("{\"ack\":1,\"result\":{\"a\":1}}");
        assertTrue(ok.isSuccess());
        assertEquals("{\"a\":1}", ok.getResult());
    }

    @Test
    public void listsNeedTheirList() {
        assertNull(ProductListResponse.parseFrom("{" + PAGE + "}"));
        assertEquals(1, ProductListResponse.parseFrom("{" + PAGE + ",\"list\":[{\"product\":{\"id\":\"1010\"}}]}")
                .getProductDetailList().size());
        assertNull(AddressListResponse.parseFrom("{" + PAGE + "}"));
        // bask posts alone tolerate a missing list
        assertEquals(0, BaskListResponse.parseFrom("{" + PAGE + "}").getBaskList().size());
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
