/*
 * Shows the wish-list screen. It reuses the winning-record layout, sets the title, and attaches an
 * empty view and a WishOrderAdapter to the list. Nothing in this class requests data.
 */
package cn.daltadex.yydb.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.ui.BaseTitleActivity;

public class WishOrderActivity extends BaseTitleActivity {

    private ListView mListView;
    private WishOrderAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.win_record_activity);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        getTitleBar().setTitle("心愿单");
        mListView = (ListView) findViewById(R.id.listview);
        View emptyView = findViewById(R.id.empty_view);
        mListView.setEmptyView(emptyView);
        // Unlike WinRecordActivity, this creates a new adapter on every initView call.
        mAdapter = new WishOrderAdapter(this);
        mListView.setAdapter(mAdapter);
    }

}
