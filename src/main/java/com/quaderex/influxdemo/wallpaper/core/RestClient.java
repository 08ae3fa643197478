/*
 * Fetches a URL's body on an AsyncTask and reports back to a RestClientHandler on the UI thread,
 * calling exactly one of onSuccess or onFailure per request.
 */
package com.quaderex.influxdemo.wallpaper.core;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RestClient {

	/**
	 * Downloads url off the UI thread, then hands the body, or what went wrong, to the handler on
	 * the UI thread.
	 */
	public static void get(Context context, String url, final RestClientHandler handler) {
		new AsyncTask<String, Void, String>() {
			// Each task has its own field: it is written only in doInBackground and read in
			// onPostExecute, which the AsyncTask runs afterwards.
			private IOException mError;

			@Override
			protected String doInBackground(String... params) {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
					try {
						// Any status but 200, such as 404 for an absent file, becomes an
						// IOException, so it reaches onFailure and no error page is parsed.
						if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
							throw new IOException("HTTP " + connection.getResponseCode() + " for " + params[0]);
						}
						InputStream in = connection.getInputStream();
						ByteArrayOutputStream body = new ByteArrayOutputStream();
						byte[] buffer = new byte[8192];
						for (int n; (n = in.read(buffer)) != -1; ) {
							body.write(buffer, 0, n);
						}
						return body.toString("UTF-8");
					}
					finally {
						// Runs on success and on every IOException, including the non-200 one
						// thrown above.
						connection.disconnect();
					}
				}
				catch (IOException e) {
					// A malformed URL also ends here, since MalformedURLException is an
					// IOException; the null body is never passed on.
					mError = e;
					return null;
				}
			}

			@Override
			protected void onPostExecute(String body) {
				if (mError != null) {
					handler.onFailure(mError);
				}
				else {
					handler.onSuccess(body);
				}
			}
		}.execute(url);
	}

}
