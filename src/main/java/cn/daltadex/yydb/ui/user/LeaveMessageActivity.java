/*
 * Collects a free-text message of at most 500 characters, shows a live "count/500" label, and
 * sends the text with NetworkHelper.sendMessage. The text watcher added in initView cuts oversized
 * input and keeps the counter in step. The commit button refuses empty text, shows a progress
 * dialog while the request runs, and closes the screen only when the header reports success and
 * the body is exactly "true". Pressing back asks for confirmation while the input still holds any
 * text.
 */
package cn.daltadex.yydb.ui.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.network.ResponseListener;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.ui.BaseTitleActivity;

public class LeaveMessageActivity extends BaseTitleActivity {
    
    /**
     * Most characters kept in the input, and also the number after the slash in the counter label.
     */
    private static final int TEXT_SIZE_LIMIT = 500;
    
    private EditText mInputView;
    private TextView mTextNumView;
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_message_activity);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mInputView = (EditText) findViewById(R.id.bask_input);
        // Runs on every edit, including the truncating setText below; that call re-enters this
        // method with a length of exactly 500 and so takes the else branch.
        mInputView.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                // For example, pasting text that makes 520 characters shows "500/500" and keeps
                // only the first 500 characters.
                if (length > TEXT_SIZE_LIMIT) {
                    mTextNumView.setText(TEXT_SIZE_LIMIT + "/" + TEXT_SIZE_LIMIT);
                    mInputView.setText(s.subSequence(0, TEXT_SIZE_LIMIT));
                    // setText puts the cursor back at the start, so it is moved to the end of the
                    // cut text.
                    mInputView.setSelection(mInputView.getText().length());
                } else {
                    mTextNumView.setText(length + "/" + TEXT_SIZE_LIMIT);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mTextNumView = (TextView) findViewById(R.id.text_num);
        View commitBtn = findViewById(R.id.commit_btn);
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = mInputView.getText().toString();
                // Only a zero-length string is refused here; text of only spaces is still sent.
                if (TextUtils.isEmpty(message)) {
                    showToast("输入文字为空！");
                } else {
                    showProgressDialog();
                    NetworkHelper.instance().sendMessage(message, new ResponseListener<String>() {
                        @Override
                        public void onResponse(Header header, String response) {
                            // The dialog is hidden before the result is checked, so it closes on
                            // both success and failure.
                            hideProgressDialog();
                            
                            // Both checks must pass: a successful header with any body other than
                            // "true" still counts as a failure and keeps the screen open.
                            if (header.isSuccess() && response != null && "true".equals(response)) {
                                showToast("发送成功");
                                finish();
                            } else {
                                showToast("发送失败");
                            }
                        }
                    });
                }
                
            }
        });
    }
    
    @Override
    public void onBackPressed() {
        // Any text, even spaces, brings up the dialog; "取消" has no listener, so it only closes the
        // dialog and leaves the screen open.
        if (!mInputView.getText().toString().isEmpty()) {
            new AlertDialog.Builder(this)
            .setMessage("您已修改，但尚未保存，真的要退出吗？")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            })
            .setNegativeButton("取消", null)
            .create()
            .show();
        } else {
            finish();
        }
    }
    
}
