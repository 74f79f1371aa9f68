/*
 * Adds products through the same detail fetch the add-to-cart buttons use, then checks both the
 * in-memory entries and the rows DbHelper stores. That way a count that changes in one place but
 * not the other fails the test.
 */
package cn.daltadex.yydb;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import cn.daltadex.yydb.bean.CartInfo;
import cn.daltadex.yydb.data.DbHelper;

/** The cart merges a product added again and totals its entries. */
public class CartManagerTest extends AppTest {

    private static CartInfo entry(List<CartInfo> list, String id) {
        for (CartInfo info : list) {
            if (info.getId().equals(id)) {
                return info;
            }
        }
        // Fails with the missing id instead of returning a null that would break later.
        throw new AssertionError("no entry " + id);
    }

    @Test
    public void addingAgainAddsTheUnitToTheStoredCount() {
        CartManager cart = CartManager.instance();
        addToCart("1002");
        addToCart("1002");
        addToCart("1011"); // ten-yuan: unit 10
        // the number picker stores 30, then the product is added once more
        CartInfo ten = entry(cart.getCartInfoList(), "1011");
        ten.setPersonTimes(30);
        cart.updateNumToDb(ten);
        addToCart("1011");

        assertEquals(2, cart.computeProductNum());
        assertEquals(2, entry(cart.getCartInfoList(), "1002").getPersonTimes());
        // 1011 has a unit of 10, so the stored 30 plus one more unit gives 40. 2 + 40 makes the
        // pay total of 42, while the product count is the two distinct entries.
        assertEquals(40, entry(cart.getCartInfoList(), "1011").getPersonTimes());
        assertEquals(42, cart.computePayNum());
        List<CartInfo> stored = DbHelper.instance().queryCartInfoList();
        assertEquals(2, stored.size());
        assertEquals(2, entry(stored, "1002").getPersonTimes());
        assertEquals(40, entry(stored, "1011").getPersonTimes());
        assertEquals(10, entry(stored, "1011").getUnit());
    }
}
