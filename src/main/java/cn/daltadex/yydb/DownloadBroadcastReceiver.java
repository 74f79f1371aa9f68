/*
 * Reacts to a finished system download: if its id matches the update task id stored in
 * preferences, it asks the system to open the downloaded file as an Android package so it can be
 * installed.
 */
package cn.daltadex.yydb;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.daltadex.yydb.data.SharePreferenceHelper;

public class DownloadBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Gives -1 when the broadcast carries no id; the stored id defaults to 0, so the two
		// defaults never match.
		long downloadId = intent.getLongExtra(
			DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		long updateTaskId = SharePreferenceHelper.instance().getUpdateTaskId();
		
		if (updateTaskId == downloadId) {
			DownloadManager dManager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			Intent install = new Intent(Intent.ACTION_VIEW);
			Uri downloadFileUri = dManager.getUriForDownloadedFile(downloadId);
			// A download that did not succeed has no file, so there is nothing to install.
			if (downloadFileUri == null) {
				return;
			}
			install.setDataAndType(downloadFileUri,
					"application/vnd.android.package-archive");
			// Needed because the activity is started from a receiver's context, not from an
			// activity.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(install);
		}
	}

}
