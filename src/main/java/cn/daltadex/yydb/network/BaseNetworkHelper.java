/*
 * Holds one Volley request queue shared by every subclass: the first construction creates it, and
 * the static add enqueues requests onto it.
 */
package cn.daltadex.yydb.network;

import cn.daltadex.yydb.YydbApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class BaseNetworkHelper {

	private static RequestQueue sQueue;

	protected BaseNetworkHelper() {
		if (sQueue == null) {
			// The queue is built from YydbApplication.instance(), and it exists only after a
			// subclass has been constructed, so add and getQueue depend on that having happened.
			sQueue = Volley.newRequestQueue(YydbApplication.instance());
		}
	}

	protected static void add(Request request) {
		sQueue.add(request);
	}
	
	protected RequestQueue getQueue() {
		return sQueue;
	}
}
