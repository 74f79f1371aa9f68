/*
 * Walks the search screen through its hot keyword list and through results opened by a tapped
 * keyword, the button or the keyboard's search action. The button reads cancel while the field is
 * empty and search otherwise, and the delete button shows only when there is text. With an empty
 * field the button finishes the screen.
 */
package cn.daltadex.yydb.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.daltadex.yydb.AppTest;
import cn.daltadex.yydb.R;

/** Hot keywords; a tapped or typed keyword opens its results with their count; empty field means cancel. */
public class SearchTest extends AppTest {

    @Test
    public void keywordOpensResultsAndEmptyFieldCancels() {
        SearchActivity search = start(SearchActivity.class);
        ListView hot = (ListView) search.findViewById(R.id.listview);
        waitFor(() -> hot.getAdapter().getCount() == 6);
        assertEquals(View.VISIBLE, search.findViewById(R.id.header_layout).getVisibility());
        // This taps position 1 of the six hot keywords. The result screen's title carries the
        // keyword, and its count of 2 arrives after loading.
        hot.performItemClick(hot.getChildAt(1), 1, 1);
        Activity result = next(search);
        TextView count = (TextView) result.findViewById(R.id.keyword);
        waitFor(() -> "“小米”的搜索结果（2）".equals(count.getText().toString()));

        EditText input = (EditText) search.findViewById(R.id.input_edittext);
        TextView button = (TextView) search.findViewById(R.id.search_btn);
        View delete = search.findViewById(R.id.delete_btn);
        assertEquals("取消", button.getText().toString());
        input.setText("iphone");
        assertEquals("搜索", button.getText().toString());
        assertEquals(View.VISIBLE, delete.getVisibility());
        click(search, R.id.search_btn);
        Activity typed = next(search);
        TextView typedCount = (TextView) typed.findViewById(R.id.keyword);
        waitFor(() -> "“iphone”的搜索结果（1）".equals(typedCount.getText().toString()));
        input.setText("金条");
        // The keyboard's search action also starts the result screen and passes the typed text as
        // the Keyword extra.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("金条", next(search).getIntent().getStringExtra("Keyword"));

        click(search, R.id.delete_btn);
        assertEquals("", input.getText().toString());
        assertEquals("取消", button.getText().toString());
        assertEquals(View.GONE, delete.getVisibility());
        click(search, R.id.search_btn);
        assertTrue(search.isFinishing());
    }
}
