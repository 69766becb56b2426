/*
 * Shows the app's current version and offers an update check, release notes, suggestions and a
 * close button. A non-empty "url" extra starts UpdateDownloadTask at once and disables the check
 * button. The static downloadProgress is shared across instances; when it lies between 1 and 99, a
 * new instance shows the progress bar and starts an AboutProgressThread, which posts to handler. A
 * downloaded file is installed only if its package name and signatures match the installed app.
 * running is cleared in onDestroy.
 */
package com.evdazo.nms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

/**
 * 显示软件当前版本信息,检查升级,
 * 升级下载完成后,创建安装程序.
 * */
public class NmsAboutActivity extends ZstActivity {
	ProgressBar progressBar;
	TextView progressText;
	
	Handler handler;
	Button versionButton;	
	
	private Button viewNoteButton; // 版本说明按钮
	private Button suggestButton;
	
	private Thread progressThread;

	/**
	 * Static, so its value outlives any single activity; 0 means no download is under way and 100
	 * means a download has finished.
	 */
	public static int downloadProgress = 0;
	int versionCode = 0;
	private String versionName = "";
	public int progressTotal = 0;
	public int progressCount = 0;

	/**
	 * Cleared only in onDestroy; the progress thread is given this activity.
	 */
	public boolean running = true;

	/**
	 * 安装下载完成的安装包
	 */
	void installApk(File file) {
		// A package that fails the check shows a dialog, and no install is started.
		if (!isUpdateOfThisApp(file)) {
			showMessageDialog("安装包校验失败,请重试一次.");
			return;
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// ACTION_VIEW with the package-archive MIME type passes the file to the system installer,
		// and NEW_TASK lets that installer run in its own task.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * 安装包须与当前软件包名相同且签名一致
	 */
	private boolean isUpdateOfThisApp(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
		// Rejects the file when it cannot be parsed, when its package name differs from this
		// app's, or when it carries no signatures.
		if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals requires the same number of signatures in the same order, so an
			// archive signed by two keys fails against an app signed by one.
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 提示信息对话框
	 */
	void showMessageDialog(String message) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", new AboutNoOpClickListener(this)).show();
	}

	/**
	 * 升级提示对话框
	 */
	void showUpdateDialog(String message, String updateUrl) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(message)
				.setPositiveButton("立即更新", new DownloadClickListener(this, updateUrl))
				.setNegativeButton("暂不更新", new AboutCancelClickListener(this)).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nms_about);

		progressBar = (ProgressBar) findViewById(R.id.probar);
		progressText = (TextView) findViewById(R.id.pertv);
		progressBar.setVisibility(View.GONE);
		progressText.setVisibility(View.GONE);

		TextView versionTextView = (TextView) findViewById(R.id.version);

		PackageManager pkn = getPackageManager();
		// This text is shown unchanged when the version lookup fails.
		String versionAllInfo = "对不起,未能获取软件当前版本,请重试一次.";
		try {
			PackageInfo pkginfo = pkn.getPackageInfo(getPackageName(), 0);
			versionCode = pkginfo.versionCode;
			versionName = pkginfo.versionName;
			versionAllInfo = "\n当前软件版本：" + versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}

		versionTextView.setText(versionAllInfo);

		versionButton = (Button) findViewById(R.id.getversion);
		versionButton.setOnClickListener(versionCheckListener);
		
		viewNoteButton = (Button) findViewById(R.id.btn_viewnote);
		viewNoteButton.setOnClickListener(new OpenShowClickListener(this));
		
		suggestButton = (Button) findViewById(R.id.btn_suggest);
		suggestButton.setOnClickListener(new OpenSuggestClickListener(this));

		// A non-empty url starts the download at once and disables the check button, so a second
		// check cannot start.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String url = extras.getString("url");
			if (url != null && url.length() > 0) {
				versionButton.setEnabled(false);
				new UpdateDownloadTask(this).execute(new String[] { url });
			}
		}

		// Set before the progress thread below starts posting to it.
		handler = new DownloadProgressHandler(this);

		// For example, 40 shows the bar and starts the thread, while 0 or 100 leaves the bar
		// hidden.
		if (downloadProgress > 0 && downloadProgress < 100) {
			progressBar.setVisibility(View.VISIBLE);
			progressText.setVisibility(View.VISIBLE);
			versionButton.setEnabled(false);
			progressThread = new AboutProgressThread(this);
			progressThread.start();
		}

		Button closeButton = (Button) findViewById(R.id.backindex);
		closeButton.setOnClickListener(closeListener);
	}

	/**
	 * Field initializers run when the object is built, before onCreate, so this listener is ready
	 * when onCreate attaches it.
	 */
	private View.OnClickListener versionCheckListener = new VersionCheckClickListener(this);

	private View.OnClickListener closeListener = new AboutCloseClickListener(this);

	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Only id 0 builds a dialog, an indeterminate and cancelable progress dialog; any other id
		// returns null.
		case 0:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage("正在查看中...请稍候");
			((ProgressDialog) dialog).setIndeterminate(true);
			((ProgressDialog) dialog).setCancelable(true);
			break;
		}
		return dialog;
	}

	protected void onDestroy() {
		running = false;
		super.onDestroy();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// Item 1 is the entry added in onCreateOptionsMenu; it builds a back key-down event and
		// hands it to onKeyDown.
		case 1:
			KeyEvent backKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			onKeyDown(backKey.getKeyCode(), backKey);
			break;
		}
		// Returns true for every item.
		return true;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, 1, 0, R.string.update_back).setIcon(R.drawable.menu_index);
		return true;
	}
}
