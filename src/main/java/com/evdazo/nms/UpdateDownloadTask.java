/*
 * Downloads an update package for the about screen in the background and installs it when done.
 * The file at the first URL is streamed into the nmsRoot folder, named after the last path segment
 * of the URL. Progress percentages go to the screen's bar and text, and the byte count decides
 * success. A positive count hands the file to installApk; zero hides the progress views and shows
 * an error dialog. The version button is enabled again in both cases.
 */
package com.evdazo.nms;

import android.os.AsyncTask;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class UpdateDownloadTask extends AsyncTask<String, Integer, Integer> {

	private NmsAboutActivity activity;
	/** The downloaded package, handed to the installer once it is complete and closed. */
	private File file;

	public UpdateDownloadTask(NmsAboutActivity activity) {
		this.activity = activity;
	}

	private Integer downloadFile(String... urls) {
		int count = 0;
		String fileDir = AppPaths.nmsRoot;
		InputStream is = null;
		FileOutputStream os = null;
		try {
			URL url = new URL(urls[0]);
			URLConnection connection = url.openConnection();
			connection.connect();
			// Any failure here, such as a missing or non-numeric Content-Length header, ends in
			// the catch below and yields 0.
			int lengthOfContents = Integer.parseInt(connection
					.getHeaderField("Content-Length"));
			is = connection.getInputStream();
			if (is == null)
				throw new RuntimeException("stream is null");
			String filename = urls[0].substring(urls[0].lastIndexOf("/") + 1);
			file = new File(fileDir, filename);
			File dir = new File(fileDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			os = new FileOutputStream(file);
			byte[] data = new byte[1024];
			int total = 0;
			int nRead;
			while ((nRead = is.read(data)) > 0) {
				total += nRead;
				os.write(data, 0, nRead);
				// Percent of the declared length, computed in long so the product cannot overflow
				// int: 512 of 2048 bytes gives 51200 / 2048 = 25. A value is published only when
				// it differs from progressCount, so each percent is sent at most once.
				NmsAboutActivity.downloadProgress = (int) (total * 100L / lengthOfContents);
				if (activity.progressCount != NmsAboutActivity.downloadProgress) {
					activity.progressCount = NmsAboutActivity.downloadProgress;
					publishProgress(NmsAboutActivity.downloadProgress);
				}
			}
			count = total;
			os.close();
			is.close();
		} catch (Exception e) {
			// an interrupted download is reported as a failure
			count = 0;
			try {
				if (os != null)
					os.close();
				if (is != null)
					is.close();
			} catch (Exception closeError) {
			}
		}
		return count;
	}

	@Override
	public Integer doInBackground(String... urls) {
		return downloadFile(urls);
	}

	@Override
	protected void onPreExecute() {
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.progressText.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		activity.progressBar.setProgress(values[0]);
		activity.progressText.setText("下载进度： " + values[0] + "%");
	}

	@Override
	public void onPostExecute(Integer result) {
		if (result > 0) {
			activity.progressText.setText("下载进度： 100%  恭喜您,更新已完成!");
			activity.installApk(file);
		} else {
			activity.showMessageDialog("对不起,文件下载异常,请稍后再试!");
			activity.progressBar.setVisibility(View.GONE);
			activity.progressText.setVisibility(View.GONE);
		}
		activity.versionButton.setEnabled(true);
	}
}
