/*
 * Single access point for the private preferences file named by SP_NAME. It holds the login token
 * and flag, the user profile fields, the password, a photo path, the first-launch flag, the update
 * download id and the balance. Each getter reopens the file and returns a default when the key is
 * absent: an empty string, false, 0, or true for isFirstLauncher. Each setter opens a fresh editor
 * and calls apply(), which updates memory at once and writes to disk in the background. The lazy
 * singleton reads YydbApplication.instance(), so it must first be used after the application's
 * onCreate.
 */
package cn.daltadex.yydb.data;

import android.content.Context;
import android.content.SharedPreferences;

import cn.daltadex.yydb.YydbApplication;
import cn.daltadex.yydb.network.protocol.bean.UserInfo;

public class SharePreferenceHelper {

	private static final String KEY_TOKEN = "token";
	
	private static final String KEY_IS_LOGIN = "isLogin";
	
	private static final String SP_NAME = "yydb";

	/**
	 * volatile makes the double-checked locking below work, so another thread never sees a
	 * half-built instance.
	 */
	private static volatile SharePreferenceHelper sInstance;
	
	private Context mContext;
	
	private SharePreferenceHelper() {
		mContext = YydbApplication.instance();
	}
	
	public static SharePreferenceHelper instance() {
		if (sInstance == null) {
			synchronized (SharePreferenceHelper.class) {
				if (sInstance == null) {
					sInstance = new SharePreferenceHelper();
				}
			}
		}
		
		return sInstance;
	}
	
	public void saveToken(String token) {
		if(token == null) 
			token = "";
		getEditor().putString(KEY_TOKEN, token).apply();
	}
	public String getToken() {
		return getSp().getString(KEY_TOKEN, "");
	}
	public void saveUserInfo(UserInfo userInfo) {
		// The six keys go through one editor, so they are saved together; the same keys are read
		// by getVid, getAccount, getNickname, getHeadPic, getBalance and getMobile, and
		// overwritten by the single-field setters.
		SharedPreferences.Editor editor = getEditor();
		
		editor.putString("vid", userInfo.getId());
		editor.putString("account", userInfo.getAccount());
		editor.putString("nickname", userInfo.getNickname());
		editor.putString("head_pic", userInfo.getHead_pic());
		editor.putInt("amount", userInfo.getAmount());
		editor.putString("mobile", userInfo.getMobile());
		
		editor.apply();
	}
	
	public void saveMobile(String mobile) {
		getEditor().putString("mobile", mobile).apply();
	}
	
	public void saveNickname(String nickname) {
		getEditor().putString("nickname", nickname).apply();
	}
	
	public void saveIsLogin(boolean isLogin) {
		getEditor().putBoolean(KEY_IS_LOGIN, isLogin).apply();
	}
	
	public void saveVid(String vid) {
		getEditor().putString("vid", vid).apply();
	}
	
	public boolean isLogin() {
		return getSp().getBoolean(KEY_IS_LOGIN, false);
	}
	
	private SharedPreferences getSp() {
		// Context keeps one SharedPreferences object per name, so calling this often does not
		// reload the file.
		return mContext.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
	}
	
	/**
	 * 获得vid
	 * 
	 * @return 没有保存过的vid，返回空字符
	 */
	public String getVid() {
		return getSp().getString("vid", "");
	}
	
	/**
	 * <p>
	 * 获得账号密码。
	 * 如果没有保存过密码，则返回空字符
	 * @return
	 */
	public String getPassword() {
		return getSp().getString("password", "");
	}
	
	/**
	 * 保存密码
	 * @param password 
	 */
	public void savePassword(String password) {
		getEditor().putString("password", password).apply();
	}
	
	/**
	 * 返回用户账号
	 * @return
	 */
	public String getAccount() {
		return getSp().getString("account", "");
	}
	
	/**
	 * 返回昵称
	 * @return
	 */
	public String getNickname() {
		return getSp().getString("nickname", "");
	}
	
	/**
	 * 返回账户余额
	 * @return
	 */
	public int getBalance() {
		return getSp().getInt("amount", 0);
	}
	
	/**
	 * 返回手机号
	 * @return
	 */
	public String getMobile() {
		return getSp().getString("mobile", "");
	}
	
	/**
	 * 返回头像url
	 * @return
	 */
	public String getHeadPic() {
		return getSp().getString("head_pic", "");
	}
	
	public String getCustomPhotoPath() {
		return getSp().getString("CustomPhotoPath", "");
	}
	
	public void saveCustomPhotoPath(String path) {
		getEditor().putString("CustomPhotoPath", path).apply();
	}
	
	public boolean isFirstLauncher() {
		// Defaults to true, so it stays true until setHasLauncher has run.
		return getSp().getBoolean("isFirstLauncher", true);
	}
	
	public void setHasLauncher() {
		getEditor().putBoolean("isFirstLauncher", false).apply();
	}
	
	public long getUpdateTaskId() {
		// Defaults to 0 when nothing is saved; DownloadBroadcastReceiver compares this value with
		// the finished download's id.
		return getSp().getLong("UpdateId", 0);
	}
	
	public void saveUpdateTaskId(long id) {
		getEditor().putLong("UpdateId", id).apply();
	}
	
	private SharedPreferences.Editor getEditor() {
		// A new editor each call, so every setter commits on its own.
		return getSp().edit();
	}
	
	/**
	 * 保存账户余额到SP中
	 * @param balance
	 */
	public void saveBalance(int balance) {
		getEditor().putInt("amount", balance).apply();
	}
}
