/*
 * Shows a search screen with a text field and a list of recommended keywords that is fetched once
 * from the network in initView. What the user types toggles a delete button and switches the label
 * of the search button. There are three ways to start a search: tapping a recommended keyword,
 * pressing the keyboard's search action, or tapping the search button while the field has text.
 * All three end in doSearch, which opens SearchResultActivity with the keyword. With an empty
 * field, the search button closes the screen instead.
 */
package cn.daltadex.yydb.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.network.ResponseListener;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.network.protocol.response.SearchRecommendResponse;
import cn.daltadex.yydb.ui.BaseActivity;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity {

    private ListView mListView;

    private SearchAdapter mAdapter;

    /**
     * Made visible only when a non-empty recommended keyword list arrives; nothing in this class
     * hides it again.
     */
    private View mHeaderLayout;

    private View mDeleteBtn;
    private TextView mSearchBtn;
    private EditText mInputEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_activity);

        initView();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new SearchAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added to this ListView here, so position indexes the adapter
                // directly, unlike the pull-to-refresh lists that subtract the header count.
                String keyword = mAdapter.getItem(position);
                doSearch(keyword);
            }
        });

        mHeaderLayout = findViewById(R.id.header_layout);

        mDeleteBtn = findViewById(R.id.delete_btn);
        mSearchBtn = (TextView) findViewById(R.id.search_btn);

        mInputEdit = (EditText) findViewById(R.id.input_edittext);
        mInputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; any other action returns false so the
                // framework's default handling still runs. An empty field under the search action
                // is still consumed, so the key does nothing.
                boolean handled = true;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = mInputEdit.getText().toString();
                    if (!TextUtils.isEmpty(keyword)) {
                        doSearch(keyword);
                    }
                } else {
                    handled = false;
                }
                return handled;
            }
        });
        mInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Runs on every edit, including setText("") from onClickDelete, which is how
                // clearing the field also hides the delete button and restores the other label.
                if (s.length() > 0) {
                    mDeleteBtn.setVisibility(View.VISIBLE);
                    mSearchBtn.setText("搜索");
                } else {
                    mDeleteBtn.setVisibility(View.GONE);
                    mSearchBtn.setText("取消");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // On failure, a null response or an empty keyword list, nothing changes: the header keeps
        // its layout visibility and the adapter stays empty.
        NetworkHelper.instance().getSearchRecommendList(new ResponseListener<SearchRecommendResponse>() {
            @Override
            public void onResponse(Header header, SearchRecommendResponse response) {
                if (header.isSuccess() && response != null) {
                    final ArrayList<String> keywordList = response.getKeywordList();
                    if (keywordList != null && !keywordList.isEmpty()) {
                        mHeaderLayout.setVisibility(View.VISIBLE);
                        mAdapter.refreshData(response.getKeywordList());
                    }
                }
            }
        });
    }

    public void onClickDelete(View view) {
        mInputEdit.setText("");
    }

    /**
     * The extra key "Keyword" must match the key SearchResultActivity reads in onCreate.
     */
    private void doSearch(String keyword) {
        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("Keyword", keyword);
        startActivity(intent);
    }

    public void onClickSearch(View view) {
        // Uses the same length test as onTextChanged, so the action matches the label shown: with
        // text it searches, with none it finishes this activity.
        if (hasInputText()) {
            String keyword = mInputEdit.getText().toString();
            if (!TextUtils.isEmpty(keyword)) {
                doSearch(keyword);
            }
        } else {
            finish();
        }
    }

    private boolean hasInputText() {
        return mInputEdit.getText().length() > 0;
    }
}
