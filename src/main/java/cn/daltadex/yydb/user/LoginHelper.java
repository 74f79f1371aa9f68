/*
 * Keeps the signed-in user's state in a shared-preference store and runs the login flow against
 * the network layer. A manual login sends a hashed password. On success the vid, token, hash and
 * login flag are saved, then the user info is fetched and saved, and only then are registered
 * listeners told of success. Any failure on either request clears the session through logout and
 * tells listeners of failure. autoLogin replays the stored account and hash, so the hash is never
 * recomputed.
 */
package cn.daltadex.yydb.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.daltadex.yydb.data.SharePreferenceHelper;
import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.network.ResponseListener;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.network.protocol.bean.UserInfo;
import cn.daltadex.yydb.network.protocol.response.LoginResponse;
import cn.daltadex.yydb.utils.Utils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class LoginHelper {

    /**
     * Created eagerly with the class, so instance() never returns null and every caller shares one
     * listener list and one store.
     */
    private static LoginHelper sInstance = new LoginHelper();

    /**
     * Listeners are notified in the order they were added. A listener added twice is called twice
     * per event, and release() drops them all.
     */
    private List<LoginListener> mListenerList;
    private SharePreferenceHelper mSp;

    private LoginHelper() {
        mListenerList = new LinkedList<LoginListener>();
        mSp = SharePreferenceHelper.instance();
    }

    public static LoginHelper instance() {
        return sInstance;
    }

    public boolean isLogin() {
        return mSp.isLogin();
    }

    public String getVid() {
        return mSp.getVid();
    }

    public String getAccount() {
        return mSp.getAccount();
    }

    public String getNickname() {
        return mSp.getNickname();
    }

    public int getBalance() {
        return mSp.getBalance();
    }

    public void saveBalance(int balance) {
        mSp.saveBalance(balance);
    }

    public String getMobile() {
        return mSp.getMobile();
    }

    public String getHeadPic() {
        return mSp.getHeadPic();
    }

    public String getToken() {
        return mSp.getToken();
    }

    public void saveToken(String token) {
        mSp.saveToken(token);
    }

    public void saveVid(String vid) {
        mSp.saveVid(vid);
    }

    public void saveIsLogin(boolean isLogin) {
        mSp.saveIsLogin(isLogin);
    }

    public void savePassword(String password) {
        mSp.savePassword(password);
    }

    public void saveMobile(String mobile) {
        mSp.saveMobile(mobile);
    }

    public void saveNickname(String nickname) {
        mSp.saveNickname(nickname);
    }

    public interface LoginListener {
        public void onLoginSuccess(Header header, UserInfo response);

        public void onLoginFailed(Header header);
    }

    public void addListener(LoginListener listener) {
        if (null != listener) {
            mListenerList.add(listener);
        }
    }

    public void removeListener(LoginListener listener) {
        if (null != listener) {
            mListenerList.remove(listener);
        }
    }

    public void release() {
        mListenerList.clear();
    }

    public void login(String username, String password) {
        login(false, username, password);
    }

    /**
     * username must be non-null. It is lowercased before hashing, so a manual login with "Bob" and
     * "pw" hashes "bobpw". An auto login passes the stored hash through unchanged, which is why
     * savePassword stores realPassword and not the typed password.
     */
    private void login(boolean isAuto, String username, String password) {
        username = username.toLowerCase();
        String realPassword = password;
        if (!isAuto) {
            realPassword = Utils.stringToMD5(username + password);
        }
        final String savePassword = realPassword;

        NetworkHelper.instance().login(username, realPassword, new ResponseListener<LoginResponse>() {
            @Override
            public void onResponse(Header header, LoginResponse loginResponse) {
                // A failed header or a missing body ends the session, so a failed auto login also
                // clears the saved token and hash.
                if (!header.isSuccess() || null == loginResponse) {
                    logout();
                    notifyListenerFailed(header);
                } else {
                    saveVid(loginResponse.getVid());
                    saveToken(loginResponse.getToken());
                    savePassword(savePassword);
                    saveIsLogin(true);
                    // Success is not reported here. Listeners hear of it only after the user info
                    // request succeeds, and a failure there still logs out.
                    obtainUserInfo(loginResponse.getVid());
                }
            }
        });
    }

    public void obtainUserInfo(String vid) {
        NetworkHelper.instance().getUserInfo(vid, new ResponseListener<UserInfo>() {
            @Override
            public void onResponse(Header header, UserInfo response) {
                if (!header.isSuccess() || null == response) {
                    logout();
                    notifyListenerFailed(header);
                } else {
                    saveUserInfo(response);
                    notifyListenerSuccess(header, response);
                }
            }
        });
    }

    /**
     * Does nothing when no vid is stored, as after logout, so no listener is notified in that
     * case.
     */
    public void refreshUserInfo() {
        String vid = getVid();
        if (!TextUtils.isEmpty(vid)) {
            obtainUserInfo(vid);
        }
    }

    private void saveUserInfo(UserInfo userInfo) {
        mSp.saveUserInfo(userInfo);
    }

    private void notifyListenerSuccess(Header header, UserInfo response) {
        for (LoginListener listener : mListenerList) {
            listener.onLoginSuccess(header, response);
        }
    }

    private void notifyListenerFailed(Header header) {
        for (LoginListener listener : mListenerList) {
            listener.onLoginFailed(header);
        }
    }

    /**
     * Clears only the login flag, vid, token and hash, and leaves account, nickname and other
     * profile values. autoLogin then finds an empty password and sends no request.
     */
    public void logout() {
        saveIsLogin(false);
        saveVid("");
        saveToken("");
        savePassword("");
    }

    private String getPassword() {
        return mSp.getPassword();
    }

    public void autoLogin() {
        String username = getAccount();
        String password = getPassword();
        // Either value being empty means no request and no listener call, only a logout.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            logout();
        } else {
            login(true, username, password);
        }
    }

    /**
     * The first call builds a path from the storage directory and the current time in
     * milliseconds, such as <storage>/<millis>.png, and saves it. Later calls, including the
     * camera helper's capture and store steps, reuse that one file.
     */
    public String getCustomPhotoPath() {
        String fileName = mSp.getCustomPhotoPath();
        if (TextUtils.isEmpty(fileName)) {
            fileName = Utils.getStoragePath() + File.separator + System.currentTimeMillis() + ".png";
            setCustomPhotoPath(fileName);
        }
        return fileName;
    }

    public void setCustomPhotoPath(String path) {
        mSp.saveCustomPhotoPath(path);
    }

    public Bitmap getCustomPhoto() {
        return BitmapFactory.decodeFile(getCustomPhotoPath());
    }
}
