/*
 * Sends a string body as an HTTP POST and returns the whole response body as a string. Each call
 * builds its own Apache HttpClient with 15-second connect and socket timeouts and shuts it down
 * before returning.
 */
package com.lt.zaobao.util.json;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class JSONDataNetwork {

	private static final int TIME_OUT = 15000;
	private static final int HTTP_PORT = 80;

	public static String getJSON(String httpUrl, String params)
			throws JSONException, ClientProtocolException, IOException {
		HttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIME_OUT);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIME_OUT);
		HttpPost request = new HttpPost(httpUrl);
		// The params string is sent exactly as given, encoded as UTF-8, so the caller must build
		// any form or JSON formatting itself.
		StringEntity entify = new StringEntity(params, "utf-8");
		request.setEntity(entify);
		try {
			HttpResponse response = client.execute(request);
			String content = EntityUtils.toString(response.getEntity());
			return content;
		} finally {
			// The body has already been read into a String, so shutting down the client's
			// connection manager in finally releases this per-call client on success and on any
			// exception without affecting the returned value.
			client.getConnectionManager().shutdown();
		}
	}

}
