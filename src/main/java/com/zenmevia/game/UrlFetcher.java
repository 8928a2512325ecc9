package com.zenmevia.game;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * downloads an image url list: plain text, one image a line: "level url contributor name"
 */
public class UrlFetcher {

	/**
	 * @return the list, empty on any failure
	 */
	public ImageUrlList fetch(String url) {
		ImageUrlList list = new ImageUrlList();
		try {
			HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
			// any status but 200 gives an empty list without reading the body
			if (response.getStatusLine().getStatusCode() != 200) return list;
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() > 0) {
					// the split stops at 3 parts so the contributor name may hold spaces: "2 u
					// first last" gives level 2 and name "first last"
					String[] parts = line.trim().split(" ", 3);
					// fewer than 3 parts or a level that is not a number throws, and the whole
					// list is dropped
					list.add(new ImageUrl(Integer.parseInt(parts[0]), parts[1], parts[2]));
				}
			}
			reader.close();
		} catch (Exception e) {
			Log.e("UrlFetcher", "error fetching: " + url);
			// a new list, so images read before the failure are not returned
			return new ImageUrlList();
		}
		return list;
	}
}
