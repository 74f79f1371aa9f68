/*
 * Shows the home screen: a grid of products with a header holding an auto-scrolling ad pager, a
 * rotating winner notice, shortcut entries and four sort tabs. initView wires the grid to
 * mPagingHelper, then builds the pager and finally the tabs, whose setup calls reloadData.
 * reloadData fires three independent requests (the product page, the roll ads and the winner
 * list), and each response writes into its own adapter or into mWinnerList. mHandler rotates the
 * winner notice every five seconds while the fragment is resumed. Every product request reads the
 * current tab to choose its sort order.
 */
package cn.daltadex.yydb.ui.snatch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.daltadex.yydb.CartManager;
import cn.daltadex.yydb.R;
import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.network.ResponseListener;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.network.protocol.bean.ProductDetail;
import cn.daltadex.yydb.network.protocol.response.ProductListResponse;
import cn.daltadex.yydb.network.protocol.response.RollAdResponse;
import cn.daltadex.yydb.network.protocol.response.WinnerListResponse;
import cn.daltadex.yydb.ui.PagingHelper;
import cn.daltadex.yydb.ui.search.SearchActivity;
import cn.daltadex.yydb.ui.web.WebviewActivity;
import cn.daltadex.yydb.ui.widget.GridViewWithHeaderAndFooter;
import cn.daltadex.yydb.ui.widget.PullToRefreshHeaderGridView;
import cn.daltadex.yydb.ui.widget.TextTabIndicator;
import cn.daltadex.yydb.ui.widget.autoscrollviewpage.AutoScrollViewPager;
import cn.daltadex.yydb.ui.widget.pageindicator.CirclePageIndicator;

import java.util.ArrayList;

public class HomeFragment extends BaseUpdateFragment implements View.OnClickListener,AdapterView.OnItemClickListener{
	/**
	 * Tab labels in display order; the tab at index i requests sort type i+1 in getProductList,
	 * and each id's numeric value doubles as that tab's tag.
	 */
	private static int[] sTextIdArray = {R.string.home_popularity, R.string.home_newest, R.string.home_progress
	    , R.string.home_total_people};
	private static final int WINNER_INFO_SWITCH_DELAY = 5000;
	private static final int WHAT_SWITCH_WINNER_INFO = 1;
	private AutoScrollViewPager mViewPager;
    private HomeAdAdapter mAdAdapter;
    private CirclePageIndicator mIndicator;
    private PullToRefreshHeaderGridView mGridView;
    private TextView mNotificationView;
    private TabHost mTabHost;
    private HomeGridAdapter mAdapter;
    /**
     * Filled only by the winner-list callback, which replaces the contents in place; read by the
     * rotation handler and by the notice click.
     */
    private ArrayList<WinnerListResponse.Winner> mWinnerList = new ArrayList<WinnerListResponse.Winner>();
    /**
     * Index of the winner now in the notice; the handler advances it before showing, so it always
     * points at the displayed entry.
     */
    private int           mCurrentShowWinnerIndex;
    private int mSortType = 1;
    /**
     * Runs on the main thread, so it shares mWinnerList and the views with the network callbacks
     * without locking.
     */
    private Handler mHandler = new Handler(){
    	@Override
        public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch(msg.what){
    		case WHAT_SWITCH_WINNER_INFO:{
    			// Advance then wrap: with 3 winners the index goes 0→1, 1→2, 2→0, so the first
    			// tick shows entry 1; with 1 winner it wraps to 0 each time.
    			if(!mWinnerList.isEmpty()){
    				mCurrentShowWinnerIndex++;
    				if(mCurrentShowWinnerIndex>=mWinnerList.size()){
    					mCurrentShowWinnerIndex = 0;
    				}
    				WinnerListResponse.Winner winner = mWinnerList.get(mCurrentShowWinnerIndex);
    				if(winner!=null){
    					String notificationText = getString(R.string.winner_notification_pattern, winner.getNickname(), winner.getTitle());
    					SpannableStringBuilder builder = new SpannableStringBuilder(notificationText);  
    					// The red span starts at character 2 and runs nickname-length characters,
    					// e.g. a 4-character nickname colours 2..6; this lines up only while the
    					// pattern puts the nickname right after two leading characters.
    					ForegroundColorSpan redColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.red));
    					// highlight the nickname in red
    					builder.setSpan(redColorSpan, 2, winner.getNickname().length()+2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);  
    					mNotificationView.setText(builder);
    				}
    			}
    			// Reposts itself even when the list is empty, so the loop keeps polling until
    			// onPause removes the pending message.
    			mHandler.sendEmptyMessageDelayed(WHAT_SWITCH_WINNER_INFO, WINNER_INFO_SWITCH_DELAY);
    		}
    			break;
    		}
        }
    };
    /**
     * The tab id is ignored; getProductList reads the current tab itself, so a tab switch always
     * restarts at page 1 with a reload.
     */
    private TabHost.OnTabChangeListener mTabChangeListener = new TabHost.OnTabChangeListener(){
    	@Override
        public void onTabChanged(String tabId) {
			getProductList(true, 1);
        }
    	
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.home_fragment, container, false);
        initView(view);
        return view;
    }
    
    @Override
	protected void initView(View view){
    	super.initView(view);
    	mGridView = (PullToRefreshHeaderGridView) view.findViewById(R.id.home_gridview);
        // mPagingHelper is a field initializer, so it already exists here even though it is
        // declared further down.
        mPagingHelper.bind(mGridView);
        // Inflated without a parent because it is attached through addHeaderView rather than a
        // layout.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.home_gridview_header, null);
        mNotificationView = (TextView) headerView.findViewById(R.id.notification);
        mNotificationView.setOnClickListener(this);
        GridViewWithHeaderAndFooter gridView = mGridView.getRefreshableView();
        gridView.addHeaderView(headerView);
        mAdapter = new HomeGridAdapter(getActivity());
        // The adapter reports only a position; the product is looked up here and handed to the
        // shared cart.
        mAdapter.setAddCartItemClickListener(new HomeGridAdapter.OnAddCartItemClickListener(){
			@Override
            public void onAddCartItemClick(HomeGridAdapter.ViewHolder holder, int position) {
				ProductDetail productDetail = mAdapter.getItem(position);
				CartManager.instance().addToCart(productDetail);
            }
        	
        });
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
        
        View categoryView = headerView.findViewById(R.id.category);
        categoryView.setOnClickListener(this);
        View tenPrefectureView = headerView.findViewById(R.id.ten_prefecture);
        tenPrefectureView.setOnClickListener(this);
        View baskView = headerView.findViewById(R.id.bask);
        baskView.setOnClickListener(this);
        View qaView = headerView.findViewById(R.id.qa);
        qaView.setOnClickListener(this);
        
        initViewPager(headerView);
        initTabHost(headerView);
	}
    
    private void initTabHost(View view){
    	mTabHost = (TabHost)view.findViewById(android.R.id.tabhost);
       
        // setup() must be called before add tab
        mTabHost.setup();
        int count = sTextIdArray.length;
        for (int i = 0; i < count; i++) {
            TextTabIndicator specLayout = new TextTabIndicator(getActivity());
            specLayout.setTabText(sTextIdArray[i]);
            // Every tab shows the same shared content view; only the indicator and the sort order
            // differ.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(String.valueOf(sTextIdArray[i])).setIndicator(specLayout).setContent(android.R.id.tabcontent);
            mTabHost.addTab(tabSpec);
        }
        mTabHost.setOnTabChangedListener(mTabChangeListener);
        // Removes the default dividers between the text indicators.
        mTabHost.getTabWidget().setDividerDrawable(null);
        mTabHost.setCurrentTab(0);
        
        // The first data load starts here, after the tab listener is in place and the current tab
        // is 0.
        mPagingHelper.reloadData();
    }
    
    private void initViewPager(View headerView){
    	mViewPager = (AutoScrollViewPager) headerView.findViewById(R.id.viewPager); 
        mAdAdapter = new HomeAdAdapter(getActivity());
        mViewPager.setAdapter(mAdAdapter);
        mIndicator = (CirclePageIndicator)headerView.findViewById(R.id.page_indicator);
        mIndicator.setViewPager(mViewPager);
        
        // Same 5000 ms rotation as the winner notice, but run by the pager itself rather than
        // mHandler.
        int DEFAULT_INTERVAL = 5000;
        mViewPager.setInterval(DEFAULT_INTERVAL);
        mViewPager.startAutoScroll(DEFAULT_INTERVAL);
    }
    
	@Override
    public void onResume() {
	    super.onResume();
	    // First rotation one second after resuming, then every five seconds from the handler.
	    mHandler.sendEmptyMessageDelayed(WHAT_SWITCH_WINNER_INFO, 1000);
    }

	@Override
    public void onPause() {
	    super.onPause();
	    // Removing the pending message stops the rotation loop; onResume starts it again.
	    mHandler.removeMessages(WHAT_SWITCH_WINNER_INFO);
    }

	@Override
    public void onClick(View v) {
	    switch(v.getId()){
	    case R.id.category:{
	    	Intent intent = new Intent();
	    	intent.setClass(getActivity(), CategoryActivity.class);
	    	startActivity(intent);
	    }
	    	break;
	    case R.id.ten_prefecture:{
	    	// Opens the category detail screen with the fixed ten-prefecture id and its title.
	    	CategoryDetailActivity.startSelf(getActivity(), CategoryActivity.TEN_PREFECTURE_ID, "十元专区");
	    }
	    	break;
	    case R.id.bask:{
	    	BaskActivity.startSelf(getActivity());
	    }
	    	break;
	    case R.id.qa:{
	    	WebviewActivity.startSelf(getActivity(),"https://www.shop.example/app/problem");
	    }
	    	break;
	    case R.id.notification:{
	    	// Guards against an empty list or one replaced by a shorter reload, where the index
	    	// could be out of range.
	    	if(mCurrentShowWinnerIndex<mWinnerList.size()){
	    		WinnerListResponse.Winner winner = mWinnerList.get(mCurrentShowWinnerIndex);
	    		DetailActivity.startSelf(getActivity(), winner.getId());
	    	}
	    }
	    	break;
	    }
    }

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ProductDetail productDetail = mAdapter.getItem(position);
	    DetailActivity.startSelf(getActivity(), productDetail.getProduct().getId());
    }

	@Override
    protected void onRightClick(View view) {
		super.onRightClick(view);
		startActivity(SearchActivity.class);
    }

    /**
     * Maps both pull-to-refresh reloads and next-page requests onto getProductList; reloadData
     * also refreshes the ads and the winners.
     */
    private PagingHelper mPagingHelper = new PagingHelper(){

		@Override
        protected void loadPageData(final boolean isReload, final int pageIndex, int pageSize) {
			getProductList(isReload, pageIndex);
        }
		
		@Override
	    public void reloadData() {
			// Stamps the refresh time, then starts three requests that can finish in any order.
			setLastUpdateTime();
			getProductList(true, 1);
			NetworkHelper.instance().getRollAd(new ResponseListener<ArrayList<RollAdResponse>>(){
				@Override
			    public void onResponse(Header header, ArrayList<RollAdResponse> response) {
					// Every one of the three responses reports completion, whatever its outcome.
					mPagingHelper.onLoadComplete();
					if(header.isSuccess()&&response!=null){
						mAdAdapter.refreshData(response);
					}
			    }
			});
			NetworkHelper.instance().getWinnerList(new ResponseListener<WinnerListResponse>(){
				@Override
			    public void onResponse(Header header, WinnerListResponse response) {
					mPagingHelper.onLoadComplete();
					if(header.isSuccess()&&response!=null){
						// Cleared only on success, so a failed request keeps the previous winners
						// rotating.
						mWinnerList.clear();
						mWinnerList.addAll(response.getWinnerList());
					}
			    }
			});
		}
    };
    
    /**
     * Fetches one page for the current tab; isReload chooses between replacing the grid and
     * appending to it.
     */
    private void getProductList(final boolean isReload,final int pageIndex){
    	int sortType = 1;
    	// Tab 0..3 maps to sort type 1..4; any other index keeps the default of 1.
    	int currTab = mTabHost.getCurrentTab();
    	switch(currTab){
    	case 0:
    		sortType = 1;
    		break;
    	case 1:
    		sortType = 2;
    		break;
    	case 2:
    		sortType = 3;
    		break;
    	case 3:
    		sortType = 4;
    		break;
    	}
    	NetworkHelper.instance().getProductList("", "", pageIndex, sortType, 0,new ResponseListener<ProductListResponse>(){
    		@Override
    		public void onResponse(Header header, ProductListResponse response) {
    			if(header.isSuccess()&&response!=null){
    				// Passing pageIndex back lets the helper track which page loaded before the
    				// rows are added.
    				mPagingHelper.onLoadPageComplete(pageIndex);
    				if(isReload){
    				    mAdapter.refreshData(response.getProductDetailList());
    				}else{
    					mAdapter.appendData(response.getProductDetailList());
    				}
    			}else{
    				// Failure ends the loading state without changing the rows already shown.
    				mPagingHelper.onLoadComplete();
    			}
    		}
    	});
    }
    
    @Override
    protected void doUpdate(){
    	super.doUpdate();
    	// Puts the grid into its pull-to-refresh state after the base update runs.
    	mGridView.setRefreshing();
    }
}
