/*
 * Makes one blocking HTTP request per call and parses the whole body as a JSON object, keeping
 * nothing between calls. The form string is built first because GET puts it in the URL before
 * connecting, while POST writes it after connecting.
 */
package com.bralerel.gotquiz.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Sends the params form-encoded, in the body for POST and in the query for GET, and returns the
 * answer parsed, or null when the request or the parsing fails.
 */
public class JSONParser {

	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		HttpURLConnection connection = null;
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair param : params) {
				// '&' goes only between pairs, and URLEncoder turns spaces into '+': {a=1, b=x y}
				// gives "a=1&b=x+y".
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			// Only exactly "POST" posts; any other value, including "post", sends a GET.
			boolean post = method.equals("POST");
			connection = (HttpURLConnection) new URL(post ? url : url + "?" + form).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (post) {
				// No request method is set; enabling output is what makes this connection send a
				// POST.
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			// An error status throws here, and a body that isn't a JSON object throws at the
			// parse; both end in the null return.
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder answer = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				answer.append(line).append('\n');
			}
			reader.close();
			return new JSONObject(answer.toString());
		} catch (Exception e) {
			Log.e("JSONParser", "Request to " + url + " failed", e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
