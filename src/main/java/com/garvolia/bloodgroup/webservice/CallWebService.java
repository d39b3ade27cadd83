/*
 * Runs one HTTP POST off the main thread. execute(payload, url) sends params[0] as a UTF-8
 * text/plain body to params[1], and the body of the response is handed to the listener on the main
 * thread. Any exception, including a missing params entry, yields null instead, so the listener
 * must handle a null result. The HTTP status code is not looked at.
 */
package com.garvolia.bloodgroup.webservice;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Posts a payload to a URL (params: payload, url) and hands the reply, null on failure, to
 * WebServiceInterfaceSMS.
 */
public class CallWebService extends AsyncTask<String, String, String> {
	private WebServiceInterfaceSMS webServiceInterface;

	public CallWebService(WebServiceInterfaceSMS webServiceInterface) {
		this.webServiceInterface = webServiceInterface;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			HttpPost httpPost = new HttpPost(params[1]);
			StringEntity stringEntity = new StringEntity(params[0], HTTP.UTF_8);
			httpPost.setHeader("Content-Type", "text/plain;charset=utf-8");
			httpPost.setEntity(stringEntity);

			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse objResponse = httpClient.execute(httpPost);
			return EntityUtils.toString(objResponse.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// onPostExecute runs on the main thread, so the listener may update views directly.
		webServiceInterface.onWebCompleteResult(result);
	}

	public interface WebServiceInterfaceSMS {

		public void onWebCompleteResult(String results);
	}
}
