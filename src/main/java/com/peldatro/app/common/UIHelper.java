/*
 * Static helpers for user feedback: toasts, a crash-report dialog, a progress dialog, a custom
 * message dialog and an alarm notification. Each of the two static dialog fields holds the most
 * recently shown dialog, so a show call should be paired with its matching close call. The
 * notification is posted and cancelled under the same id, 0, which lets clearNotification remove
 * what showNotification put up.
 */
package com.peldatro.app.common;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatro.app.AppManager;
import com.peldatro.app.R;
import com.peldatro.app.ui.MessageReminder;
import com.peldatro.app.widget.MessageDialog;

public class UIHelper {

	/**
	 * Shared by showProgress and closeProgress; each showProgress overwrites it, so closeProgress
	 * reaches only the most recent dialog.
	 */
	private static ProgressDialog dialog;
	/**
	 * Set by showThreadDialog and reset to null by closeThreadDialog, so calling close twice does
	 * nothing the second time.
	 */
	private static MessageDialog mDialog = null;

	public static void ToastMessage(Context cont, String msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	public static void ToastMessage(Context cont, int msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * time goes straight to Toast, so Toast.LENGTH_SHORT or Toast.LENGTH_LONG are the expected
	 * values.
	 */
	public static void ToastMessage(Context cont, String msg, int time) {
		Toast.makeText(cont, msg, time).show();
	}

	/**
	 * The image is placed at index 0 of the toast's own layout so it sits above the text. Where
	 * getView() gives no view, a LinearLayout with the text is made for it.
	 */
	public static void ToastMessage(Context cont, String msg, int drawable,
			int time) {
		Toast toast = Toast.makeText(cont, msg, time);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// The cast assumes that the toast's default view, when one exists, is a LinearLayout.
		LinearLayout toastView = (LinearLayout) toast.getView();
		// Android 11 起文字提示不再带默认视图，此时自建一个显示文字的视图
		if (toastView == null) {
			toastView = new LinearLayout(cont);
			toastView.setOrientation(LinearLayout.VERTICAL);
			TextView tv = new TextView(cont);
			tv.setText(msg);
			toastView.addView(tv);
			toast.setView(toastView);
		}
		ImageView imageCodeProject = new ImageView(cont);
		imageCodeProject.setImageResource(drawable);
		toastView.addView(imageCodeProject, 0);
		toast.show();
	}
	
	
	// 通过邮件发送异常报告
	public static void sendAppCrashReport(final Context cont,
			final String crashReport) {
		// Both buttons end by exiting the app through AppManager; the send button first opens a
		// mail chooser with crashReport as the message body.
		AlertDialog.Builder builder = new AlertDialog.Builder(cont);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("未知错误");
		builder.setMessage("发送错误报告");
		builder.setPositiveButton("发送", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("message/rfc822");
				i.putExtra(Intent.EXTRA_EMAIL,
						new String[] { "crash-report@mail.example" });
				i.putExtra(Intent.EXTRA_SUBJECT, "车家宝 - 错误报告");
				i.putExtra(Intent.EXTRA_TEXT, crashReport);
				// The chooser is started before AppExit, so the send intent has already been
				// dispatched when the app closes.
				cont.startActivity(Intent.createChooser(i, "发送错误报告"));

				AppManager.getAppManager().AppExit(cont);
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						AppManager.getAppManager().AppExit(cont);
					}
				});
		builder.show();
	}
	
	public static void showThreadDialog(Context cont,int drawable,String text) {
		// Each call creates a new MessageDialog and stores it as the one closeThreadDialog will
		// dismiss.
		mDialog = new MessageDialog(cont);
		mDialog.show();
		mDialog.setIcon(drawable, true);
		mDialog.setText(text);
	}

	public static void closeThreadDialog() {
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
		mDialog = null;
	}

	/**
	 * 显示加载进度条
	 * 
	 * @param context
	 */
	public static void showProgress(Context context) {
		UIHelper.dialog = new ProgressDialog(context);
		UIHelper.dialog.setIcon(R.drawable.ic_logo);
		UIHelper.dialog.setTitle(R.string.app_name);
		UIHelper.dialog.setMessage("请等候，数据加载中……");
		UIHelper.dialog.show();
	}

	/**
	 * 关闭进度条
	 */
	public static void closeProgress() {
		// Unlike closeThreadDialog, the reference is kept after dismissing, so a repeat call only
		// finds a dialog that is not showing and does nothing.
		if (UIHelper.dialog != null && dialog.isShowing())
			UIHelper.dialog.dismiss();
	}

	/**
	 * 通用的显示选择的dialog
	 * 
	 * @param context
	 * @param listener
	 */
	public static void showChooseDialog(Context context,
			DialogInterface.OnClickListener listener) {
		// The same listener is given to both buttons, so it must tell them apart by the which
		// argument, DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
		new AlertDialog.Builder(context).setIcon(R.drawable.ic_launcher)
				.setTitle("设置").setMessage("是否进入设置？")
				.setPositiveButton("进入", listener)
				.setNegativeButton("不进入", listener).show();
	}

	public static void showNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(R.drawable.ic_logo,
				"警告.警告.....", System.currentTimeMillis());

		// AUTO_CANCEL removes the notification when it is tapped, and ONGOING_EVENT keeps it from
		// being swiped away before then.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;

		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.ledARGB = Color.BLUE;
		// With ledOnMS set to 5000, each light cycle keeps the blue LED on for five seconds.
		notification.ledOnMS = 5000;

		CharSequence contentTitle = "我的消息";
		CharSequence contentText = "系统检测到您的爱车发出了报警信息，赶快去看看吧";
		Intent notificationIntent = new Intent(context, MessageReminder.class);
		// Tapping the notification opens MessageReminder; the request code and the flags are both
		// 0.
		PendingIntent contentItent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		// recoverBuilder rebuilds a Builder from the legacy object, carrying over its icon,
		// ticker, flags and LED settings, and then adds the title, text and tap intent.
		notification = Notification.Builder.recoverBuilder(context, notification)
				.setContentTitle(contentTitle).setContentText(contentText)
				.setContentIntent(contentItent).build();

		// The fixed id 0 means a new alarm replaces the previous notification instead of adding
		// another one.
		notificationManager.notify(0, notification);
	}

	public static void clearNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(0);
	}

}
