/*
 * Drives the user tab. It swaps between a logged-out and a logged-in layout, fills the name,
 * balance and photo from LoginHelper, and routes taps on its many rows through one onClick. The
 * view is refreshed and the notice flag fetched on every onResume, so returning from login,
 * settings or logout shows the current state. Most rows go through checkIsLogin, which opens the
 * login screen instead when nobody is signed in. The title bar's left button opens the notice page
 * and its right button opens SettingsActivity.
 */
package cn.daltadex.yydb.ui.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.YydbApplication;
import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.network.ResponseListener;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.ui.BaseTitleFragment;
import cn.daltadex.yydb.ui.pay.RechargeActivity;
import cn.daltadex.yydb.ui.pay.RechargeRecordActivity;
import cn.daltadex.yydb.ui.snatch.BaskActivity;
import cn.daltadex.yydb.ui.web.WebviewActivity;
import cn.daltadex.yydb.user.LoginHelper;

public class UserFragment extends BaseTitleFragment implements View.OnClickListener {
    /**
     * Dialled by the call row through a tel: URI.
     */
    private static final String SERVICE_PHONE_NUMBER = "4000000123";
    private ViewGroup mUnloggedLayout;
    private ViewGroup mLoggedLayout;
    private ImageView mPhotoLoggedView;
    private TextView mNameView;
    private TextView mBalanceView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_fragment, container, false);
        // initView runs on the inflated view before it is returned, so every field is set before
        // onResume reads it.
        initView(view);

        return view;
    }
    @Override
    protected void onLeftClick(View v) {
        super.onLeftClick(v);

        String url = "";
        if (LoginHelper.instance().isLogin()) {
            url = "https://www.duobao-app.example/app/notice?vid=" + LoginHelper.instance().getVid();
        } else {
            url = "https://www.duobao-app.example/app/notice?vid=0";
        }
        WebviewActivity.startSelf(getActivity(), url);
        // The icon is reset to the plain one after the page opens, so the new-notice badge stays
        // cleared until checkHasNewNotice runs again on the next onResume.
        getTitleBar().getLeftImageView().setImageResource(R.drawable.user_notification_icon);
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        // Settings opens without a login check, unlike most rows.
        startActivity(SettingsActivity.class);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        mUnloggedLayout = (ViewGroup)view.findViewById(R.id.unlogged_layout);

        // 未登录 icon
        View iconBtn = view.findViewById(R.id.icon);
        // The logged-out icon and the logged-in photo share one case in onClick. Both need a
        // login, so tapping the icon while signed out leads to the login screen.
        iconBtn.setOnClickListener(this);

        // 未登录 login
        View loginBtn = view.findViewById(R.id.login);
        loginBtn.setOnClickListener(this);

        mLoggedLayout = (ViewGroup)view.findViewById(R.id.logged_layout);

        mPhotoLoggedView = (ImageView)view.findViewById(R.id.photo_logged);
        mPhotoLoggedView.setOnClickListener(this);
        mNameView = (TextView)view.findViewById(R.id.name);
        mBalanceView = (TextView)view.findViewById(R.id.balance);

        // 充值
        View rechargeBtn = view.findViewById(R.id.recharge_btn);
        rechargeBtn.setOnClickListener(this);

        // 夺宝记录
        View snatchBtn = view.findViewById(R.id.snatch_record);
        snatchBtn.setOnClickListener(this);

        // 晒单分享
        View shareBtn = view.findViewById(R.id.share);
        shareBtn.setOnClickListener(this);

        // 中奖记录
        View winningRecordBtn = view.findViewById(R.id.winning_record);
        winningRecordBtn.setOnClickListener(this);

        // 晒单
        View baskBtn = view.findViewById(R.id.bask);
        baskBtn.setOnClickListener(this);

        // 留言
        View leaveMsgBtn = view.findViewById(R.id.leave_msg);
        leaveMsgBtn.setOnClickListener(this);

        // 红包
        View redPacketBtn = view.findViewById(R.id.red_packet);
        redPacketBtn.setOnClickListener(this);

        // 充值记录
        View rechargeRecordBtn = view.findViewById(R.id.recharge_record);
        rechargeRecordBtn.setOnClickListener(this);

        // 客服电话
        View callBtn = view.findViewById(R.id.call);
        callBtn.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both steps run on each resume: the layout update reads LoginHelper, and the notice check
        // makes a network request.
        refreshViewWithUserInfo();
        checkHasNewNotice();
    }

    private void checkHasNewNotice() {
        // Signed-out users make no request, so the icon stays as it was.
        if (LoginHelper.instance().isLogin()) {
            NetworkHelper.instance().getUserNoticeTag(new ResponseListener<String>() {
                @Override
                public void onResponse(Header header, String response) {
                    if (header.isSuccess() && response != null) {
                        // Exactly "1" shows the new-notice icon. Any other non-null reply shows
                        // the plain icon, and a failed or null reply changes nothing.
                        if ("1".equals(response)) {
                            getTitleBar().getLeftImageView().setImageResource(R.drawable.user_notification_has_new_icon);
                        } else {
                            getTitleBar().getLeftImageView().setImageResource(R.drawable.user_notification_icon);
                        }
                    }
                }
            });
        }
    }

    private void refreshViewWithUserInfo() {
        LoginHelper loginHelper = LoginHelper.instance();
        if (loginHelper.isLogin()) {
            // Name and balance are only written while a user is logged in. After logout the old
            // values stay, but their layout is hidden.
            mUnloggedLayout.setVisibility(View.GONE);
            mLoggedLayout.setVisibility(View.VISIBLE);
            mBalanceView.setText(getString(R.string.user_balance_pattern, loginHelper.getBalance()));
            mNameView.setText(loginHelper.getNickname());

            String headPic = loginHelper.getHeadPic();
            // An empty or null head picture URL shows the bundled default photo instead of calling
            // the image loader.
            if (TextUtils.isEmpty(headPic)) {
                mPhotoLoggedView.setImageResource(R.drawable.user_photo_default);
            } else {
                YydbApplication.getImageLoader().displayImage(headPic, mPhotoLoggedView);
            }
        } else {
            mUnloggedLayout.setVisibility(View.VISIBLE);
            mLoggedLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 进入个人资料界面
            case R.id.icon:
            case R.id.photo_logged:
                if (checkIsLogin()) {
                    startActivity(PersonalDataActivity.class);
                }
                break;
            // 晒单
            case R.id.bask:
                if (checkIsLogin()) {
                    String vid = LoginHelper.instance().getVid();
                    BaskActivity.startSelf(getActivity(), vid);
                }
                break;
            // 登录
            case R.id.login:
                startActivity(LoginActivity.class);
                break;

            case R.id.recharge_btn:
                if (checkIsLogin()) {
                    startActivity(RechargeActivity.class);
                }
                break;

            // 夺宝记录
            case R.id.snatch_record:
                if (checkIsLogin()) {
                    startActivity(SnatchRecordActivity.class);
                }
                break;

            // 晒单分享
            case R.id.share:
                // The share and red packet rows only show a coming-soon toast.
                showToast("敬请期待!");
                break;

            // 中奖记录
            case R.id.winning_record:
                if (checkIsLogin()) {
                    startActivity(WinRecordActivity.class);
                }
                break;

            // 红包
            case R.id.red_packet:
                showToast("敬请期待!");
                break;

            // 充值记录
            case R.id.recharge_record:
                if (checkIsLogin()) {
                    startActivity(RechargeRecordActivity.class);
                }
                break;

            // 留言
            case R.id.leave_msg:
                if (checkIsLogin()) {
                    startActivity(LeaveMessageActivity.class);
                }
                break;

            // 客服电话
            case R.id.call:
                //用intent启动拨打电话
                Uri uri = Uri.parse("tel:" + SERVICE_PHONE_NUMBER);
                // ACTION_CALL places the call straight away instead of opening the dialler, and
                // this is the only action row that needs no login.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(uri);
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns the login state and, when signed out, also opens LoginActivity, so callers only need
     * to skip their own action on false.
     */
    private boolean checkIsLogin() {
        boolean isLogin = LoginHelper.instance().isLogin();
        if (!isLogin) {
            startActivity(LoginActivity.class);
        }
        return isLogin;
    }
}
