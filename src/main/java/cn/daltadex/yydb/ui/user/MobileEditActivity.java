/*
 * Changes the user's mobile number in two steps: ask for an SMS verification code, then send the
 * new number with that code through changeVipInfo. A Handler countdown, kept in
 * mValidCodeSpaceTime, blocks repeated code requests for 60 seconds and shows the seconds left on
 * the get-code view. Saving from the title bar's right view checks that the number is non-empty,
 * has changed and passes Utils.isMobileNum, and that a code was typed. On success the new number
 * is stored through LoginHelper and the screen closes. onDestroy stops the countdown.
 */
package cn.daltadex.yydb.ui.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.network.ResponseListener;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.network.protocol.param.ChangeVipInfoParam;
import cn.daltadex.yydb.ui.BaseTitleActivity;
import cn.daltadex.yydb.user.LoginHelper;
import cn.daltadex.yydb.utils.Utils;

public class MobileEditActivity extends BaseTitleActivity {
    
    /**
     * Message code for one countdown tick, sent every 1000 ms.
     */
    private static final int WHAT_REFRESH_VALID_CODE_SPACE_TIME = 1;
    private static final int VALID_CODE_SPACE_TIME_DEFAULT = 60; // second
    
    private EditText mMobileInput;
    /**
     * Number loaded when the screen opens, used to refuse a save that changes nothing.
     */
    private String mMobile;
    private EditText mValidCodeInput;
    private TextView mGetValidCodeView;
    /**
     * Seconds left before another code can be requested; 0 means a request is allowed.
     */
    private int mValidCodeSpaceTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_edit_activity);
        mMobileInput = (EditText) findViewById(R.id.mobile_input);
        mMobile = LoginHelper.instance().getMobile();
        mMobileInput.setText(mMobile);
        mGetValidCodeView = (TextView) findViewById(R.id.get_valid_code);
        mValidCodeInput = (EditText) findViewById(R.id.valid_code_input);
    }
    
    public void onClickMobileDelete(View v) {
        mMobileInput.setText("");
    }
    
    public void onClickValidCodeDelete(View v) {
        mValidCodeInput.setText("");
    }
    
    public void onClickGetValidCode(View v) {
        // Taps during the countdown are ignored without any message.
        if (mValidCodeSpaceTime > 0) {
            return;
        }
        
        final String newMobile = mMobileInput.getText().toString();
        if (TextUtils.isEmpty(newMobile)) {
            showToast("手机号码不能为空");
            return;
        }
        if (!Utils.isMobileNum(newMobile)) {
            showToast("请输入正确的手机号码");
            return;
        }
        
        // The countdown starts before the request is sent and whatever its result, so a failed
        // send still blocks new requests for 60 seconds.
        mValidCodeSpaceTime = VALID_CODE_SPACE_TIME_DEFAULT;
        mGetValidCodeView.setText(String.valueOf(mValidCodeSpaceTime));
        mHandler.sendEmptyMessageDelayed(WHAT_REFRESH_VALID_CODE_SPACE_TIME, 1000);
        
        NetworkHelper.instance().sendValidCode(newMobile, new ResponseListener<String>() {
            @Override
            public void onResponse(Header header, String response) {
                if (header.isSuccess() && response != null && "true".equals(response)) {
                    showToast("短信发送成功");
                } else {
                    showToast("短信发送失败");
                }
                
            }
        });
    }
    
    /**
     * Each tick lowers the counter by one and schedules the next while it stays above zero.
     * Starting from 60, the label shows 59 down to 1, and on the 60th tick the counter reaches 0,
     * the label goes back to "获取验证码" and taps work again.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case WHAT_REFRESH_VALID_CODE_SPACE_TIME:
                --mValidCodeSpaceTime;
                if (mValidCodeSpaceTime > 0) {
                    mGetValidCodeView.setText(String.valueOf(mValidCodeSpaceTime));
                    sendEmptyMessageDelayed(WHAT_REFRESH_VALID_CODE_SPACE_TIME, 1000);
                } else {
                    mGetValidCodeView.setText("获取验证码");
                }
                break;
            }
        }
    };
    
    @Override
    public void onClickRightView(View view) {
        super.onClickRightView(view);
        
        final String newMobile = mMobileInput.getText().toString();
        if (TextUtils.isEmpty(newMobile)) {
            showToast("手机号码不能为空");
            return;
        }
        // The unchanged check comes before the format check, and it compares exact strings, so the
        // same digits with an added space count as a change.
        if (newMobile.equals(mMobile)) {
            showToast("手机号码没有改变，不能保存");
            return;
        }
        if (!Utils.isMobileNum(newMobile)) {
            showToast("请输入正确的手机号码");
            return;
        }
        
        String validCode = mValidCodeInput.getText().toString();
        if (TextUtils.isEmpty(validCode)) {
            showToast("请输入验证码");
            return;
        }
        
        String uid = LoginHelper.instance().getVid();
        // Only header.isSuccess matters here, since the response type is Void.
        NetworkHelper.instance().changeVipInfo(uid, ChangeVipInfoParam.TYPE_CHANGE_MOBILE, newMobile, validCode, new ResponseListener<Void>() {
            @Override
            public void onResponse(Header header, Void response) {
                if (header.isSuccess()) {
                    showToast("修改成功");
                    mMobile = newMobile;
                    LoginHelper.instance().saveMobile(newMobile);
                    finish();
                } else {
                    showToast("修改失败");
                }
            }
        });
    }

    

    @Override
    protected void onDestroy() {
        // Clearing the counter and removing queued ticks stops the handler from updating views
        // after the activity is destroyed.
        mValidCodeSpaceTime = 0;
        mHandler.removeMessages(WHAT_REFRESH_VALID_CODE_SPACE_TIME);
        super.onDestroy();
    }
}
