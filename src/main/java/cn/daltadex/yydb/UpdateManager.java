/*
 * Asks the server for its version JSON, compares version_code with the installed version code, and
 * calls onShouldUpdate with the name, link and description, or onShouldNotUpdate. A failed header,
 * a null body or malformed JSON fires neither callback.
 */
package cn.daltadex.yydb;

import cn.daltadex.yydb.network.NetworkHelper;
import cn.daltadex.yydb.network.ResponseListener;
import cn.daltadex.yydb.network.protocol.bean.Header;
import cn.daltadex.yydb.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {

	public static void checkUpdate(final CheckUpdateListener listener) {
		if (listener == null) {
			return;
		}
		NetworkHelper.instance().getVersion(new ResponseListener<String>() {

			@Override
			public void onResponse(Header header, String response) {
				if (header.isSuccess() && response != null) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response);
						// check version
						int versionCode = jsonObject.getInt("version_code");
						int pkgVersionCode = AndroidConfig.getVersionCode(YydbApplication
								.instance());
						// Strictly greater: server 12 against installed 12 gives
						// onShouldNotUpdate.
						if (versionCode > pkgVersionCode) {
							// should update
							String versionName = jsonObject.getString("version_name");
							String url = jsonObject.getString("url");
							// optString gives an empty string when the key is absent, while
							// getString above throws instead.
							String desc = jsonObject.optString("version_desc");
							listener.onShouldUpdate(versionName, url, desc);
						} else {
							listener.onShouldNotUpdate();
						}
					} catch (JSONException e) {
						Logger.e(e.toString());
					}
				}
			}
		});
	}
	
	public interface CheckUpdateListener {
		void onShouldUpdate(String versionName, String url, String desc);
		
		void onShouldNotUpdate();
	}
}
