/*
 * Runnable that makes sure one named file exists in the app's private imageDir directory: it
 * downloads the file when Utils reports it absent and reports the outcome to a Handler. The
 * message's what is the thread number, and its obj is "Thread Completed " plus the name when the
 * file was downloaded or already present, or "Thread Failed " plus the name on failure. run relies
 * on the fields set by the four-argument constructor.
 */
package com.bralerel.gotquiz;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bralerel.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LongThread implements Runnable {
	private int threadNo;
	private Handler handler;
	private String imageUrl;
	private Activity activity;
	private String TAG = "AM_LongThread";
	private Utils utils;

	public LongThread() {

	}

	public LongThread(int threadNo, String imageUrl, Handler handler, Activity activity) {
		this.threadNo = threadNo;
		this.handler = handler;
		this.imageUrl = imageUrl;
		this.activity = activity;
		utils = new Utils(activity);
	}

	public void run() {
		Log.i(TAG, "Starting Thread : " + threadNo);
		if (!utils.isFileAvailable(imageUrl)) {
			String filePath = downloadFile(imageUrl);
			if (filePath != null) {
				sendMessage(threadNo, "Thread Completed " + filePath);
			} else {
				sendMessage(threadNo, "Thread Failed " + imageUrl);
			}
		} else {
			sendMessage(threadNo, "Thread Completed " + imageUrl);
		}
		Log.i(TAG, "Thread Completed " + threadNo);
	}

	public void sendMessage(int threadNo, String msg) {
		// obtainMessage(what, obj) takes a message from the Handler's pool, and sendToTarget
		// queues it on the Handler's own thread.
		Message msgObj = handler.obtainMessage(threadNo, msg);
		msgObj.sendToTarget();
	}

	/**
	 * The name serves both as the suffix of the remote id and as the local file name. It returns
	 * that name on success, and null after any exception, deleting a partly written file first.
	 */
	private String downloadFile(String url) {
		File file = null;

		HttpURLConnection urlConnection = null;
		FileOutputStream fileOutput = null;
		InputStream inputStream = null;
		try {
			URL urlObj = new URL("https://drive.google.com/uc?id=1" + url);
			urlConnection = (HttpURLConnection) urlObj.openConnection();
			// 30-second connect and read timeouts limit how long a stalled download can hold the
			// thread.
			urlConnection.setConnectTimeout(30 * 1000);
			urlConnection.setReadTimeout(30 * 1000);
			urlConnection.setInstanceFollowRedirects(true);
			inputStream = urlConnection.getInputStream();

			// If no stream comes back, file stays null and the method returns null.
			if (null != inputStream) {
				ContextWrapper cw = new ContextWrapper(
						activity.getApplicationContext());
				File directory = cw.getDir("imageDir",
						Context.MODE_PRIVATE);
				file = new File(directory, url);
				fileOutput = new FileOutputStream(file);

				byte[] buffer = new byte[1024];
				int bufferLength = 0;

				// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
				while ((bufferLength = inputStream.read(buffer)) != -1) {
					fileOutput.write(buffer, 0, bufferLength);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			if (file != null) {
				file.delete();
			}
			file = null;
		} finally {
			// Runs on success and failure alike; an error while closing is only logged and does
			// not change the result.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (fileOutput != null) {
					fileOutput.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "Error in when close the inputstream." + e);
			}
		}
		if (file != null) {
			return url;
		}
		return null;
	}
}
