/*
 * Shows one product's snatch detail screen. It reads the product id from the launching intent,
 * fetches the product detail, and on the first success sets the layout and binds all views. It
 * then fills a list header according to the product status (in progress, computing or published)
 * and loads page one of snatch records into the list below. Every view field stays null until that
 * first successful response, and the click handlers also depend on the mProductDetail it stores.
 * The handlers open web pages, the cart, related screens, or this screen again for the product's
 * current period.
 */
package cn.daltadex.yydb.ui.snatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.daltadex.yydb.CartManager;
import cn.daltadex.yydb.R;
import cn.daltadex.yydb.YydbApplication;
import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.network.ResponseListener;
import cn.daltadex.yydb.network.protocol.bean.CurUser;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.network.protocol.bean.LuckUser;
import cn.daltadex.yydb.network.protocol.bean.Product;
import cn.daltadex.yydb.network.protocol.bean.ProductDetail;
import cn.daltadex.yydb.network.protocol.response.ProductSnatchRecordResponse;
import cn.daltadex.yydb.ui.BaseTitleActivity;
import cn.daltadex.yydb.ui.MainActivity;
import cn.daltadex.yydb.ui.PagingHelper;
import cn.daltadex.yydb.ui.web.WebviewActivity;
import cn.daltadex.yydb.ui.widget.MsChronometer;
import cn.daltadex.yydb.ui.widget.pageindicator.CirclePageIndicator;
import cn.daltadex.yydb.user.LoginHelper;
import cn.daltadex.yydb.utils.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class DetailActivity extends BaseTitleActivity {
    /**
     * Each successful reloadData response calls setupView, and this flag limits setContentView and
     * initView to the first one, so later refreshes reuse the same views and adapters.
     */
    private boolean mIsViewInit = false;

    private DetailSnatchRecordAdapter mAdapter;

    private CirclePageIndicator mPageIndicator;
    private ViewPager mViewPager;
    private DetailPagerAdapter mPagerAdapter;
    private View mTenPrefectureMaskView;

    /**
     * Taken from the "id" extra that startSelf writes. When it is null or empty, both loads in
     * mPagingHelper stop at once without a request.
     */
    private String mProductId;
    /**
     * Null until the first successful detail response. The cart handlers and onClickGoNow read it.
     */
    private ProductDetail mProductDetail;
    private TextView mStatusView;
    private TextView mTitleView;

    // 未开奖
    private View mComputeDetail1;
    private View mComputeDetail2;
    private ViewGroup mProgressLayout;
    private ProgressBar mProgressBar;
    private TextView mTotalPersonTimesView;
    private TextView mBalancePersonTimesView;

    // 计算中
    private ViewGroup mCountDownLayout;
    private MsChronometer mChronometer;

    // 已开奖
    private ViewGroup mWinnerLayout;
    private ImageView mPhotoView;
    private TextView mNicknameView;
    private TextView mIdView;
    private TextView mPartPersonTimesView;
    private TextView mPublishTimeView;
    private TextView mLuckNumberView;

    private TextView mNotPartPromptView;
    private ViewGroup mPartPersonTimesLayout;
    private TextView mCurrentPartPersonTimesView;
    private TextView mSnatchNumbersView;
    private TextView mFromDateView;

    private PullToRefreshListView mListView;
    private ViewGroup mNotPublishControllerLayout;

    private ViewGroup mAlreadyPublishControllerLayout;
    private TextView mPeriodPromptView;

    /**
     * Drives both loads: reloadData fetches the product detail and then the first record page, and
     * loadPageData fetches one page of snatch records.
     */
    private PagingHelper mPagingHelper = new PagingHelper() {
        @Override
        protected void loadPageData(final boolean isReload, final int pageIndex,
                                    final int pageSize) {
            // With no product id, this only dismisses the dialog and ends loading, so the list
            // stays as it is.
            if (TextUtils.isEmpty(mProductId)) {
                hideProgressDialog();
                onLoadComplete();
                return;
            }
            NetworkHelper.instance().getProductSnatchRecord(mProductId, pageIndex,
                    pageSize, new ResponseListener<ProductSnatchRecordResponse>() {
                        @Override
                        public void onResponse(Header header,
                                               ProductSnatchRecordResponse rsp) {
                            hideProgressDialog();
                            // On failure or an empty body, only onLoadComplete runs.
                            // onLoadPageComplete is skipped, so this pageIndex is not reported as
                            // loaded and the adapter keeps its rows.
                            if (!header.isSuccess() || rsp == null) {
                                onLoadComplete();
                                return;
                            }
                            onLoadPageComplete(pageIndex);
                            // A reload replaces all rows with the first page. Any other page is
                            // appended after the rows already shown.
                            if (isReload) {
                                mAdapter.refreshData(rsp.getSnatchRecordList());
                            } else {
                                mAdapter.appendData(rsp.getSnatchRecordList());
                            }
                        }
                    });
        }

        @Override
        public void reloadData() {
            // Same empty-id guard as loadPageData, so a reload without an id never reaches the
            // network.
            if (TextUtils.isEmpty(mProductId)) {
                hideProgressDialog();
                onLoadComplete();
                return;
            }

            NetworkHelper.instance().getProductDetail(mProductId,
                    new ResponseListener<ProductDetail>() {
                        @Override
                        public void onResponse(Header header, ProductDetail rsp) {
                            hideProgressDialog();
                            // Loading is marked complete before the success check, so the refresh
                            // state ends whether or not the detail arrived.
                            onLoadComplete();
                            if (!header.isSuccess() || rsp == null) {
                                showToast("获取商品信息失败");
                                return;
                            }

                            // The order matters: setupView assigns every view field that
                            // updateViewByProductDetail writes to, and mProductDetail must be set
                            // before any cart or go-now click can use it.
                            setupView();
                            mProductDetail = rsp;
                            updateViewByProductDetail(rsp);

                            final int pageSize = getPageSize();
                            // Records are requested only after the detail succeeds, always as a
                            // reload of page one, so a refresh replaces the old records instead of
                            // adding to them.
                            loadPageData(true, 1, pageSize);
                        }

                    });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog stays up until the first callback, and every path through both listeners
        // hides it.
        showProgressDialog();
        mProductId = getIntent().getStringExtra("id");
        // No content view is set here. The screen fills in only when the detail response calls
        // setupView.
        mPagingHelper.reloadData();
    }

    @Override
    protected void initView() {
        super.initView();

        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        // The list is handed to the paging helper before its header and adapter are attached.
        mPagingHelper.bind(mListView);

        View headerView = initHeaderView();
        // The header is added before setAdapter, which older ListView versions require for header
        // views to appear.
        this.mListView.getRefreshableView().addHeaderView(headerView);

        mAdapter = new DetailSnatchRecordAdapter(this);
        mListView.setAdapter(mAdapter);

        // The pager and its indicator live inside the header, so this runs after initHeaderView.
        initViewPager(headerView);

        // These controller layouts belong to the activity layout, not the header, so they are
        // looked up on the activity.
        mNotPublishControllerLayout = (ViewGroup) findViewById(R.id.not_publish_controller_layout);
        mAlreadyPublishControllerLayout = (ViewGroup) findViewById(R.id.already_publish_controller_layout);
        mPeriodPromptView = (TextView) findViewById(R.id.period_prompt);
    }

    private void setupView() {
        if (!mIsViewInit) {
            setContentView(R.layout.detail_activity);
            initView();
            mIsViewInit = true;
        }
    }

    private View initHeaderView() {
        // Inflated with no parent because the list attaches it later as a header view.
        View view = LayoutInflater.from(this).inflate(
                R.layout.detail_underway_header_layout, null);

        mStatusView = (TextView) view.findViewById(R.id.status);
        mTitleView = (TextView) view.findViewById(R.id.title);

        mComputeDetail1 = view.findViewById(R.id.compute_detail1);
        mComputeDetail2 = view.findViewById(R.id.compute_detail2);

        mProgressLayout = (ViewGroup) view.findViewById(R.id.progress_layout);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
        mTotalPersonTimesView = (TextView) view.findViewById(R.id.total_person_times);
        mBalancePersonTimesView = (TextView) view.findViewById(R.id.balance_person_times);

        mCountDownLayout = (ViewGroup) view.findViewById(R.id.count_down_layout);
        mChronometer = (MsChronometer) view.findViewById(R.id.chronometer);

        mWinnerLayout = (ViewGroup) view.findViewById(R.id.winner_layout);
        mPhotoView = (ImageView) view.findViewById(R.id.photo);
        mNicknameView = (TextView) view.findViewById(R.id.nickname);
        mIdView = (TextView) view.findViewById(R.id.id);
        mPartPersonTimesView = (TextView) view.findViewById(R.id.part_person_times);
        mPublishTimeView = (TextView) view.findViewById(R.id.publish_time);
        mLuckNumberView = (TextView) view.findViewById(R.id.lucky_number);

        mNotPartPromptView = (TextView) view.findViewById(R.id.not_part_prompt);
        mPartPersonTimesLayout = (ViewGroup) view.findViewById(R.id.part_person_times_layout);
        mCurrentPartPersonTimesView = (TextView) view.findViewById(R.id.current_part_person_times);
        mSnatchNumbersView = (TextView) view.findViewById(R.id.snatch_numbers);
        mFromDateView = (TextView) view.findViewById(R.id.from_date);

        return view;
    }

    private void initViewPager(View headerView) {
        mViewPager = (ViewPager) headerView.findViewById(R.id.viewPager);
        mPagerAdapter = new DetailPagerAdapter(this);
        mViewPager.setAdapter(mPagerAdapter);
        mPageIndicator = (CirclePageIndicator) headerView
                .findViewById(R.id.page_indicator);
        mPageIndicator.setViewPager(mViewPager);

        mTenPrefectureMaskView = headerView
                .findViewById(R.id.ten_prefecture_mask);
    }

    /**
     * Rewrites the whole header from one detail response. It shows or hides the three status
     * sections and the two controller bars so that only the set for the current status is visible.
     */
    private void updateViewByProductDetail(ProductDetail productDetail) {
        Product info = productDetail.getProduct();
        if (info.isTenPrefecture()) {
            mTenPrefectureMaskView.setVisibility(View.VISIBLE);
        } else {
            mTenPrefectureMaskView.setVisibility(View.GONE);
        }

        // 商品图片
        mPagerAdapter.updateData(info.getPic_list());

        // 商品描述
        String subTitle = info.getSub_title();
        // A literal "null" subtitle is treated like a missing one, so pattern2 (period and title
        // only) is used instead of pattern1.
        if (TextUtils.isEmpty(subTitle) || "null".equalsIgnoreCase(subTitle)) {
            subTitle = "";
        }
        if (TextUtils.isEmpty(subTitle)) {
            mTitleView.setText(Html.fromHtml(getString(
                    R.string.detail_title_pattern2, info.getPeriod(),
                    info.getTitle())));
        } else {
            mTitleView.setText(Html.fromHtml(getString(
                    R.string.detail_title_pattern1, info.getPeriod(),
                    info.getTitle(), subTitle)));
        }

        mStatusView.setText(info.getStatusText());

        // 当前用户参与情况
        CurUser curUser = productDetail.getCurUser();
        // A missing current user or a count of zero shows the not-joined prompt in place of the
        // joined-count block.
        if (curUser == null || curUser.getCount() == 0) {
            mNotPartPromptView.setVisibility(View.VISIBLE);
            mPartPersonTimesLayout.setVisibility(View.GONE);
        } else {
            mNotPartPromptView.setVisibility(View.GONE);
            mPartPersonTimesLayout.setVisibility(View.VISIBLE);

            mCurrentPartPersonTimesView.setText(Html.fromHtml(getString(
                    R.string.current_part_person_times_pattern,
                    curUser.getCount())));
            // Caps the list at ten numbers. With a count of 25, ten numbers are shown followed by
            // a see-more link. With a count of 4, all four are shown and no link is added.
            int showCount = Math.min(10, curUser.getCount());
            StringBuilder sb = new StringBuilder();
            sb.append("夺宝号码");
            for (int i = 0; i < showCount; i++) {
                sb.append("    ");
                sb.append(curUser.getLuck_number().get(i));
            }
            if (showCount < curUser.getCount()) {
                sb.append("    ").append("查看更多 >");
                // The click is attached only when some numbers are hidden. It opens
                // SnatchLuckNumberActivity with this product id, the login vid and an empty last
                // argument.
                mSnatchNumbersView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String gid = mProductId;
                        String vid = LoginHelper.instance().getVid();
                        SnatchLuckNumberActivity.startSelf(DetailActivity.this, gid, vid, "");
                    }
                });
            }
            mSnatchNumbersView.setText(sb.toString());
        }

        mFromDateView.setText(getString(R.string.from_date_pattern,
                Utils.formatDateNormal(info.getStart_time())));

        // Status values outside these three cases leave every section's visibility as it already
        // was.
        switch (info.getStatus()) {
            case Product.STATUS_IN_PROGRESS: { // 进行中
                mStatusView.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.red_btn_bg_shape));
                mStatusView.setTextColor(0xffffffff);

                mProgressLayout.setVisibility(View.VISIBLE);
                // The progress value is scaled to a 0 to 100 bar. For example, 0.375 becomes 37.5
                // and is cast to 37.
                mProgressBar.setProgress((int) (100 * info.getProgress()));
                mTotalPersonTimesView.setText(getString(
                        R.string.total_person_times_pattern, info.getPrice()));
                mBalancePersonTimesView.setText(Html.fromHtml(getString(
                        R.string.balance_person_times_pattern, info.getBlance())));

                mCountDownLayout.setVisibility(View.GONE);

                mWinnerLayout.setVisibility(View.GONE);

                mAlreadyPublishControllerLayout.setVisibility(View.GONE);
                mNotPublishControllerLayout.setVisibility(View.VISIBLE);

                // INVISIBLE hides both compute-detail views but keeps their space in the header
                // layout.
                mComputeDetail1.setVisibility(View.INVISIBLE);
                mComputeDetail2.setVisibility(View.INVISIBLE);
            }
            break;
            case Product.STATUS_IS_FULL: { // 计算中
                mStatusView.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.purple_btn_bg_shape));
                mProgressLayout.setVisibility(View.GONE);
                mCountDownLayout.setVisibility(View.VISIBLE);
                mWinnerLayout.setVisibility(View.GONE);
                // The timeout is multiplied by 1000 before being passed to the chronometer as the
                // finish time. For example, 120 becomes 120000.
                long finishTime = info.getTime_out() * 1000;
                mChronometer.start(finishTime);

                mAlreadyPublishControllerLayout.setVisibility(View.VISIBLE);
                mPeriodPromptView.setText(getString(
                        R.string.detail_period_prompt_pattern, info.getCur_period()));
                mNotPublishControllerLayout.setVisibility(View.GONE);
                mComputeDetail1.setVisibility(View.INVISIBLE);
                mComputeDetail2.setVisibility(View.INVISIBLE);
            }
            break;
            case Product.STATUS_HAS_PUBLISH: { // 已开奖
                mStatusView.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.yellow_btn_bg_shape));
                mProgressLayout.setVisibility(View.GONE);
                mCountDownLayout.setVisibility(View.GONE);
                mWinnerLayout.setVisibility(View.VISIBLE);

                // The winner's photo, name, place, id and join count all come from luckUser, while
                // the open time and lucky number come from the product.
                LuckUser luckUser = productDetail.getLuckUser();
                YydbApplication.getImageLoader().displayImage(
                        luckUser.getHeadPic(), mPhotoView);

                mNicknameView.setText(getString(R.string.winner_pattern,
                        luckUser.getNickname(), luckUser.getPlace()));
                mIdView.setText(getString(R.string.id_pattern, luckUser.getId()));

                mPartPersonTimesView.setText(Html.fromHtml(getString(
                        R.string.part_person_times_pattern, luckUser.getNum())));
                mPublishTimeView.setText(getString(
                        R.string.publish_time_pattern,
                        Utils.formatDateNormal(info.getOpen_time())));
                mLuckNumberView.setText(Html.fromHtml(getString(
                        R.string.detail_lucky_number_pattern,
                        info.getLuck_number())));

                // As in the computing case, the published state shows the bar that points to the
                // current period number.
                mAlreadyPublishControllerLayout.setVisibility(View.VISIBLE);
                mPeriodPromptView.setText(getString(
                        R.string.detail_period_prompt_pattern, info.getCur_period()));
                mNotPublishControllerLayout.setVisibility(View.GONE);
                mComputeDetail1.setVisibility(View.VISIBLE);
                mComputeDetail2.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    /**
     * 点击计算详情
     */
    public void onClickComputeDetail(View v) {
        // Opens the calculation-detail web page, keyed by mProductId.
        String url = "https://www.shop.example/app/calc_detail?id=" + mProductId;
        WebviewActivity.startSelf(this, url);
    }

    /**
     * 点击立即夺宝
     */
    public void onSnatchClick(View v) {
        // Adds the loaded detail to the shared cart, then switches to the cart tab in
        // MainActivity.
        CartManager.instance().addToCart(mProductDetail);
        MainActivity.startSelf(this, MainActivity.TAB_CART);
    }

    /**
     * 加入购物车
     */
    public void onAddCartClick(View v) {
        // Same cart add as onSnatchClick, but stays on this screen.
        CartManager.instance().addToCart(mProductDetail);
    }

    /**
     * 点击图文详情
     */
    public void onClickDetail(View v) {
        String url = "https://www.shop.example/app/product_detail?id=" + mProductId;
        WebviewActivity.startSelf(this, url);
    }

    /**
     * 点击往期揭晓
     */
    public void onClickOldPublish(View v) {
        // OldPublishActivity receives the product id under the "ProductId" key, not the "id" key
        // this screen reads.
        Intent intent = new Intent(this, OldPublishActivity.class);
        intent.putExtra("ProductId", mProductId);
        startActivity(intent);
    }

    /**
     * 点击晒单分享
     */
    public void onClickBaskShare(View v) {
        BaskActivity.startSelf(this);
    }

    /**
     * 点击立即前往
     */
    public void onClickGoNow(View v) {
        // Starts a new detail screen for the product's current-period id taken from the loaded
        // detail.
        startSelf(this, mProductDetail.getProduct().getCur_id());
    }

    /**
     * 点击去购物车结算
     */
    public void onClickOpenCart(View v) {
        MainActivity.startSelf(this, MainActivity.TAB_CART);
    }

    @Override
    public void onClickRightView(View view) {
        super.onClickRightView(view);
        // After the base title-bar handling, this opens the home tab of MainActivity.
        MainActivity.startSelf(this, MainActivity.TAB_HOME);
    }

    /**
     * The only place the "id" extra is set, and onCreate reads it back into mProductId.
     */
    public static void startSelf(Context context, String id) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }
}
