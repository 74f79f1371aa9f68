/*
 * Edits the user's nickname. The current value comes from LoginHelper, and the title bar's right
 * action checks that the new text is non-empty and different before sending it with changeVipInfo.
 * Unlike the mobile screen, it stays open after a successful save.
 */
package cn.daltadex.yydb.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.daltadex.yydb.R;
import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.network.ResponseListener;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.network.protocol.param.ChangeVipInfoParam;
import cn.daltadex.yydb.ui.BaseTitleActivity;
import cn.daltadex.yydb.user.LoginHelper;

public class NicknameEditActivity extends BaseTitleActivity {
    
    private EditText mNicknameInput;
    /**
     * Last nickname known to be saved; a save is refused while the input equals it.
     */
    private String mNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nickname_edit_activity);
        mNicknameInput = (EditText) findViewById(R.id.input_edittext);
        mNickname = LoginHelper.instance().getNickname();
        mNicknameInput.setText(mNickname);
    }
    
    public void onClickDelete(View v) {
        mNicknameInput.setText("");
    }
    
    @Override
    public void onClickRightView(View view) {
        super.onClickRightView(view);
        final String newNickname = mNicknameInput.getText().toString();
        if (TextUtils.isEmpty(newNickname)) {
            showToast("昵称不能为空");
            return;
        }
        if (newNickname.equals(mNickname)) {
            showToast("昵称没有改变，不能保存");
            return;
        }
        
        String uid = LoginHelper.instance().getVid();
        // An empty string goes in the verification-code slot, because this change asks for no
        // code.
        NetworkHelper.instance().changeVipInfo(uid, ChangeVipInfoParam.TYPE_CHANGE_NICKNAME, newNickname, "", new ResponseListener<Void>() {

            @Override
            public void onResponse(Header header, Void response) {
                if (header.isSuccess()) {
                    showToast("修改成功");
                    // Updating the stored value means a second tap with the same text is refused
                    // as unchanged, since the screen does not close.
                    mNickname = newNickname;
                    LoginHelper.instance().saveNickname(newNickname);
                } else {
                    showToast("修改失败");
                }
            }
        });
    }

}
