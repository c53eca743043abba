/*
 * Drives an in-app update: showUpdateDialog asks the user, the confirm listener calls
 * showProgressDialog, and that builds the progress view and starts a DownloadThread. The thread
 * and UpdateHandler share the package-private fields here: the thread writes progress,
 * progressText, savePath and reads cancelled, then posts message codes that the handler applies.
 * When the download completes, installApk opens the saved file with the package installer and
 * finishes the activity.
 */
package com.jalrodor.android.support;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrodor.android.app.R;
import com.jalrodor.android.ui.BaseActivity;

import java.io.File;

public class AppUpdater {
	BaseActivity activity;
	Context context;
	String downloadUrl;
	String fileName;
	String savePath;
	int progress;
	ProgressBar progressBar;
	boolean cancelled = false;
	/**
	 * The handler is created with the AppUpdater, so it runs its messages on the looper of the
	 * thread that constructed this object.
	 */
	Handler handler = new UpdateHandler(this);
	int percent;
	String progressText;
	TextView messageView;

	Dialog dialog;

	public AppUpdater(final Context context, BaseActivity activity, String url) {
		this.context = context;
		this.activity = activity;
		this.downloadUrl = url;
		String[] parts = url.split("/");
		this.fileName = parts[parts.length - 1];
	}

	final void showProgressDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle(R.string.app_update);

		LayoutInflater factory = LayoutInflater.from(this.context);
		final View progressView = factory.inflate(R.layout.app_update_progress,
				null);
		// progressBar and messageView must be assigned before startDownload, because the thread
		// and handler use them directly.
		this.progressBar = (ProgressBar) progressView
				.findViewById(R.id.progress_horizontal_color);
		this.messageView = (TextView) progressView.findViewById(R.id.txt_Msg);

		builder.setView(progressView);
		builder.setNegativeButton(R.string.confirm_no,
				new UpdateCancelListener(this));
		this.dialog = builder.create();
		this.dialog.show();
		startDownload();
	}

	private void startDownload() {
		DownloadThread t = new DownloadThread(this);
		t.start();
	}

	final void installApk() {
		// savePath is only set by DownloadThread, so this runs only after a download, on message
		// code 2.
		File apkfile = new File(this.savePath, this.fileName);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		this.context.startActivity(i);
		this.activity.finish();
	}

	public void showUpdateDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this.context);
		alert.setTitle(R.string.app_update);
		alert.setMessage(R.string.new_version_download);
		alert.setPositiveButton(R.string.confirm_yes,
				new UpdateConfirmListener(this));
		alert.setNegativeButton(R.string.confirm_no,
				new UpdateExitListener(this));
		AlertDialog dialog = alert.create();
		dialog.show();
	}
}
