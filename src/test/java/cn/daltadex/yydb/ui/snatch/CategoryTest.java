/*
 * Drives the category screens against the JSON state behind `backend`. The category list opens one
 * category's product list. A row button fills the cart, and so does the title bar's right button.
 * The all-products list appends a second page once it is scrolled to its end and left idle. Every
 * check reads what is shown through two helpers: the title text, and a compact string built from
 * `CartManager`'s list.
 */
package cn.daltadex.yydb.ui.snatch;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.daltadex.yydb.AppTest;
import cn.daltadex.yydb.CartManager;
import cn.daltadex.yydb.R;
import cn.daltadex.yydb.bean.CartInfo;

/** The category list, the paged products of one category, one or all of them to the cart. */
public class CategoryTest extends AppTest {

    @Test
    public void categoryShowsItsProductsWhichGoToTheCart() {
        CategoryActivity categories = start(CategoryActivity.class);
        ListView list = ((PullToRefreshListView) categories.findViewById(R.id.listview)).getRefreshableView();
        int headers = list.getHeaderViewsCount();
        // The adapter counts header and footer views too, so five categories are ready once the
        // count is headers + 5 + footers.
        waitFor(() -> list.getAdapter().getCount() == headers + 5 + list.getFooterViewsCount());
        // Position `headers` is the first category row, below any header views.
        list.performItemClick(list.getChildAt(headers), headers, 0);
        Activity phones = next(categories);
        assertEquals("1", phones.getIntent().getStringExtra("CategoryId"));
        waitFor(() -> "手机数码(2)".equals(title(phones)));

        ListView rows = ((PullToRefreshListView) phones.findViewById(R.id.listview)).getRefreshableView();
        // Taps the add button on the first product row, skipping the list's header views.
        rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.add_to_cart_btn).performClick();
        assertEquals("添加成功", toast());
        assertEquals("1003:1", cart());
        // After the title bar's right button, 1003 has 2 person-times and 1002 has joined with 1,
        // in that order.
        click(phones, R.id.right_layout);
        waitFor(() -> cart().equals("1003:2 1002:1"));
    }

    @Test
    public void allProductsArePaged() throws Exception {
        JSONArray periods = backend.state().getJSONArray("periods");
        // Five extra periods (ids 2001 to 2005) push the all-products total past one page.
        for (int i = 0; i < 5; i++) {
            periods.put(new JSONObject().put("id", String.valueOf(2001 + i)).put("pid", "9").put("period", 3 + i)
                    .put("start_time", System.currentTimeMillis()).put("open_time", 0));
        }
        CategoryActivity categories = start(CategoryActivity.class);
        clickText(categories, "全部商品");
        Activity products = next(categories);
        // The first page shows 10 products, and the title carries the count.
        waitFor(() -> "全部商品(10)".equals(title(products)));
        PullToRefreshListView ptr = (PullToRefreshListView) products.findViewById(R.id.listview);
        ListView rows = ptr.getRefreshableView();
        // Selects the last product row, since footers sit after it: with 10 products, 1 header and
        // 1 footer it selects position 12 - 1 - 1 = 10.
        rows.setSelection(rows.getCount() - rows.getFooterViewsCount() - 1);
        idle();
        // The idle scroll state is delivered by hand so the list sees its end reached after the
        // selection has been laid out.
        ptr.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 15 = the first page's 10 plus the 5 periods added above.
        waitFor(() -> "全部商品(15)".equals(title(products)));
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    /** The cart as "id:person-times" entries. */
    private static String cart() {
        // Entries are joined by single spaces with none in front, so an empty cart gives "" and
        // one entry gives "id:n".
        StringBuilder sb = new StringBuilder();
        for (CartInfo info : CartManager.instance().getCartInfoList()) {
            sb.append(sb.length() == 0 ? "" : " ").append(info.getId()).append(':').append(info.getPersonTimes());
        }
        return sb.toString();
    }
}
