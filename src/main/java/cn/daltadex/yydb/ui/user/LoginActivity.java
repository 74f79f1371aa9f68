/*
 * Login screen that checks the username and password and passes them to the LoginHelper singleton,
 * which reports the outcome through a listener. The listener is added in onCreate and removed in
 * onDestroy, so only a live activity gets results. Success closes the screen, and failure shows
 * the header's message. Register and forgot-password open web pages, while the three social-login
 * buttons only show a "coming soon" toast.
 */
package cn.daltadex.yydb.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.network.protocol.bean.UserInfo;
import cn.daltadex.yydb.ui.BaseActivity;
import cn.daltadex.yydb.ui.web.WebviewActivity;
import cn.daltadex.yydb.user.LoginHelper;

public class LoginActivity extends BaseActivity {
    
    private EditText mUsernameEdit;
    private EditText mPasswordEdit;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        initView();
        // Must stay paired with removeListener in onDestroy, or the singleton keeps a reference to
        // a destroyed activity.
        LoginHelper.instance().addListener(mLoginListener);
    }
    
    @Override
    protected void onDestroy() {
        LoginHelper.instance().removeListener(mLoginListener);
        super.onDestroy();
    }

    private void initView() {
        mUsernameEdit = (EditText) findViewById(R.id.username_input);
        // Fills in the account that LoginHelper has stored, so a returning user only needs to
        // enter the password.
        mUsernameEdit.setText(LoginHelper.instance().getAccount());
        mPasswordEdit = (EditText) findViewById(R.id.password_input);
    }
    
    /**
     * Both callbacks hide the progress dialog opened in onClickLogin, so the dialog stays up until
     * LoginHelper reports back.
     */
    private LoginHelper.LoginListener mLoginListener = new LoginHelper.LoginListener() {
        
        @Override
        public void onLoginSuccess(Header header, UserInfo response) {
            hideProgressDialog();
            showToast("登录成功");
            finish();
        }
        
        @Override
        public void onLoginFailed(Header header) {
            hideProgressDialog();
            showToast("登录失败:" + header.getMsg());
        }
    };
    
    public void onClickRegister(View v) {
        WebviewActivity.startSelf(this, "https://www.yydb.example/app/register");
    }
    
    public void onClickQQLogin(View v) {
        showToast("敬请期待");
    }
    
    public void onClickWeixinLogin(View v) {
        showToast("敬请期待");
    }
    
    public void onClickWeiboLogin(View v) {
        showToast("敬请期待");
    }
    
    /**
     * The username is checked first, so when both fields are empty only the account message is
     * shown and nothing is sent.
     */
    public void onClickLogin(View v) {
        String username = getUsername();
        if (TextUtils.isEmpty(username)) {
            showToast("账号不能为空");
            return;
        }
        
        String password = getPassword();
        if (TextUtils.isEmpty(password)) {
            showToast("密码不能为空");
            return;
        }
        
        showProgressDialog("登录中");
        LoginHelper.instance().login(username, password);
        
    }
    
    private String getUsername() {
        return mUsernameEdit.getText().toString();
    }
    
    private String getPassword() {
        return mPasswordEdit.getText().toString();
    }    
    
    public void onClickFogotPassword(View v) {
        WebviewActivity.startSelf(this, "https://www.yydb.example/app/get_password");
    }
    
}
