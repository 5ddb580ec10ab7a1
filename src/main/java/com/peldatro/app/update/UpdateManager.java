/*
 * Checks the platform for a newer app version and downloads and opens the installer package.
 * checkVersion loads the version JSON on a worker thread, compares "VersionCode" with the
 * installed versionCode and posts NEWVERSION, NOUPDATE or FAILED to handler. NEWVERSION opens a
 * notice dialog; accepting it opens a non-cancelable progress dialog. A second thread then streams
 * "DownloadPath" into update.apk in the cache dir, posting DOWNLOADING percentages and finally
 * DOWNLOADED, which opens the package with ACTION_VIEW. The fields version, pb_Update,
 * downloadDialog and apkFile are shared across these steps and are each assigned before the step
 * that reads them.
 */
package com.peldatro.app.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.peldatro.app.AppContext;
import com.peldatro.app.R;
import com.peldatro.app.api.ApiClient;
import com.peldatro.app.common.UIHelper;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：向平台查询最新版本，比本机新时提示并下载安装包交给安装程序；静默检查时已是最新不提示
 */
public class UpdateManager {
	/**
	 * Codes for the what field of messages sent to handler from the worker threads.
	 */
	private static final int NEWVERSION = 0;
	private static final int NOUPDATE = 1;
	private static final int DOWNLOADING = 2;
	private static final int DOWNLOADED = 3;
	private static final int FAILED = 4;

	private final Context mContext;
	/**
	 * Suppresses only the "already up to date" and failure toasts; the new-version dialog appears
	 * either way.
	 */
	private final boolean silent;
	private JSONObject version;
	private ProgressBar pb_Update;
	private AlertDialog downloadDialog;
	private File apkFile;

	public UpdateManager(Context context, boolean silent) {
		this.mContext = context;
		this.silent = silent;
	}

	/**
	 * A Handler built with no arguments binds to the looper of the constructing thread, so the
	 * dialogs and toasts run on whichever thread created this manager.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NEWVERSION:
				showNoticeDialog();
				break;
			case NOUPDATE:
				if (!silent)
					UIHelper.ToastMessage(mContext, "当前已是最新版本");
				break;
			case DOWNLOADING:
				// arg1 carries the percentage, from 0 to 100.
				pb_Update.setProgress(msg.arg1);
				break;
			case DOWNLOADED:
				downloadDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				// NEW_TASK lets startActivity work even when mContext is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				break;
			case FAILED:
				// Needs a null check, because a failed version check arrives before any download
				// dialog exists.
				if (downloadDialog != null)
					downloadDialog.dismiss();
				if (!silent)
					UIHelper.ToastMessage(mContext, "无法获取更新，请检查网络");
				break;
			}
		}
	};

	/**
	 * 检查版本
	 */
	public void checkVersion() {
		new Thread() {
			public void run() {
				try {
					// Stored in a field because showNoticeDialog and the download thread read it
					// later.
					version = new JSONObject(ApiClient.loadVersion(AppContext.getInstance()));
					int current = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
					// The comparison is strict, so an equal code counts as no update: 12 against
					// an installed 12 posts NOUPDATE, and 13 posts NEWVERSION.
					handler.sendEmptyMessage(version.getInt("VersionCode") > current ? NEWVERSION : NOUPDATE);
				} catch (Exception e) {
					handler.sendEmptyMessage(FAILED);
				}
			}
		}.start();
	}

	private void showNoticeDialog() {
		// optString yields an empty string for a missing key, so the dialog still opens without a
		// name or description.
		new AlertDialog.Builder(mContext).setTitle("发现新版本 " + version.optString("VersionName"))
				.setMessage(version.optString("Description"))
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showDownloadDialog();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private void showDownloadDialog() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_update, null);
		pb_Update = (ProgressBar) view.findViewById(R.id.pb_Update);
		// Not cancelable, so only a DOWNLOADED or FAILED message closes it.
		downloadDialog = new AlertDialog.Builder(mContext).setTitle("正在下载").setView(view).setCancelable(false).show();
		// A fixed file name in the cache dir, so each download overwrites the previous package.
		apkFile = new File(mContext.getCacheDir(), "update.apk");
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(version.getString("DownloadPath")).openConnection();
					// This is -1 when the server sends no length; the ternary below then reports 0
					// throughout.
					int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apkFile);
					byte[] buf = new byte[4096];
					int count = 0;
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						count += n;
						// Integer percentage, for example 2048 bytes read of 8192 gives 25.
						handler.obtainMessage(DOWNLOADING, length > 0 ? count * 100 / length : 0, 0).sendToTarget();
					}
					// The streams are closed before DOWNLOADED is posted, so the file is complete
					// when the installer opens it.
					out.close();
					in.close();
					handler.sendEmptyMessage(DOWNLOADED);
				} catch (Exception e) {
					handler.sendEmptyMessage(FAILED);
				}
			}
		}.start();
	}
}
