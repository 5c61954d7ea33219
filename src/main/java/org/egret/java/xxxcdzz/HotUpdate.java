/*
 * Gets this game's update URL over HTTP on a worker thread, then hands it to the activity's
 * runGameAfterHotUpdate on the UI thread. A progress bar can be attached at any time, because the
 * download loop reads the field again for each chunk.
 */
package org.egret.java.xxxcdzz;

import android.util.Log;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the update server for this game's update URL on a worker thread, shows the download on
 * the progress bar once it is set, then starts the game with that URL on the UI thread. When the
 * request fails the game starts with an empty update URL.
 */
public class HotUpdate {
	private static final String UPDATE_SERVER = "http://www.example.com/";
	private final xxxcdzz activity;
	private final String gameId;
	/**
	 * volatile because it may be set on one thread while the download thread reads it. Null means
	 * no progress is shown.
	 */
	private volatile ProgressBar progressBar;

	public HotUpdate(xxxcdzz activity, String gameId) {
		this.activity = activity;
		this.gameId = gameId;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public void doLoadGame() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Empty by default, so a failed request still starts the game, only with no update
				// URL.
				String updateUrl = "";
				try {
					updateUrl = requestUpdateUrl();
				} catch (IOException e) {
					Log.e(xxxcdzz.TAG, "hot update failed", e);
				}
				// A final copy, since updateUrl is reassigned and the inner Runnable can only
				// capture a final local.
				final String url = updateUrl;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.runGameAfterHotUpdate(url);
					}
				});
			}
		}).start();
	}

	private String requestUpdateUrl() throws IOException {
		// gameId is appended to the server prefix with no encoding.
		HttpURLConnection connection = (HttpURLConnection) new URL(UPDATE_SERVER + gameId).openConnection();
		try {
			// This is -1 when the server sends no length. The check below then skips progress,
			// which also avoids dividing by zero.
			int length = connection.getContentLength();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
				// Read once, so the null check and the update use the same bar even if
				// setProgressBar changes it meanwhile.
				ProgressBar bar = progressBar;
				if (bar != null && length > 0) {
					// Scaled to the bar's maximum. With length 8192 and max 100, 4096 bytes read
					// gives 4096 * 100 / 8192 = 50.
					bar.setProgress(body.size() * bar.getMax() / length);
				}
			}
			// The whole body, decoded as UTF-8 with surrounding whitespace trimmed, is the update
			// URL.
			return body.toString("UTF-8").trim();
		} finally {
			connection.disconnect();
		}
	}
}
