/*
 * Runs one SOAP call off the UI thread for a single request code and payload packed into the task
 * parameter. doInBackground splits the two, callingWebService renames one payload, and soapRequest
 * has CommanMethod build the envelope, posts it as UTF-8 XML to Defs.WEB_SERVICE_URL, logs the
 * envelope and raw reply, and extracts the return-tag data. onPostExecute passes that result, or
 * null after any failure, to the listener with the constructor's process name, and the same
 * Vars.appUpdate check as the multi-request task applies.
 */
package com.garvolia.bloodgroup.webservice;

import android.os.AsyncTask;
import android.util.Log;

import com.garvolia.bloodgroup.comman.CommanMethod;
import com.garvolia.bloodgroup.config.Defs;
import com.garvolia.bloodgroup.config.Vars;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class WebService extends AsyncTask<String, String, String> {
	String TAG ="WebService";
	private WebServiceInterface webServiceInterface; 
	String processName="";
	String date="";

	public WebService(WebServiceInterface mainWebService,String processNm ){
		this.webServiceInterface = mainWebService;
		this.processName=processNm;
	}


	public String callingWebService(String dataXml, int requestCode) {
		// Only an exact "sendmail" payload becomes "medsendmail"; any other text, even one
		// containing "sendmail", passes through.
		if(dataXml.equals("sendmail")){
			dataXml = "medsendmail";
		}

		return soapRequest(dataXml,requestCode);

	}
	private String soapRequest(String dataXml,int requestCode){
		HttpPost httpRequest = new HttpPost(Defs.WEB_SERVICE_URL);

		try{
			CommanMethod cm =new CommanMethod();
				String soapMsg = cm.createSopRequest(dataXml, requestCode);

				StringEntity stringEntity = new StringEntity(soapMsg, HTTP.UTF_8);
				// Builds the envelope a second time just for the log; the entity sends the first
				// copy.
				Log.e("Send Data ", "" + cm.createSopRequest(dataXml, requestCode));
				stringEntity.setContentType("text/xml");

				httpRequest.setHeader("Content-Type", "text/xml;charset=utf-8");

				httpRequest.setEntity(stringEntity);

			HttpClient httpClient =new DefaultHttpClient();

			HttpResponse  objResponse = httpClient.execute(httpRequest);


			String returnData=EntityUtils.toString(objResponse.getEntity());
			Log.e("Received Data From hit ", "" + returnData);

			returnData = cm.findReturnTagData(returnData);
			// Replies 11 to 14 characters long are split with the literal backslash-then-hash
			// delimiter, and field 0 must be "2" to count as the update marker.
			if(returnData.length()<15 && returnData.length()>10){
				ArrayList<String> tmpList = new CommanMethod().splitString(returnData, "\\#");
				if(tmpList.get(0).trim().equals("2")){
					try{
						// When the flag is already set, the reply becomes the text "null", not a
						// null reference.
						if(Vars.appUpdate)
							returnData = "null";
						else{
							// A missing field 1 or a failing setInitDate is caught below, leaving
							// the flag false and the reply as it was.
							date=cm.setInitDate(tmpList.get(1));
							Vars.appUpdate=true;
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}

			return returnData;


		}catch(Exception e){
			e.printStackTrace();
			// The null reaches the listener as the result, so callers must handle it separately
			// from the "null" string.
			return null;
		}
	}
	@Override
	protected void onPostExecute(String result) {
		try{

			// An exception thrown by the listener is caught and printed here instead of escaping
			// on the UI thread.
			webServiceInterface.onWebServiceResultComplete(result,processName); 
		}catch(Exception e){
			e.printStackTrace();
		}

	}


	// Parameter format: requestCode%%%dataXml
	@Override
	protected String doInBackground(String... params) {

		String request=params[0];
		// Splits at the first "%%%" only. For example, "3%%%a%%%b" gives requestCode 3 and dataXml
		// "a%%%b". A missing separator or a non-numeric prefix throws.
		int requestCode=Integer.parseInt(request.substring(0, request.indexOf("%%%")));
		String dataXml=request.substring(request.indexOf("%%%")+3, request.length());

		return callingWebService(dataXml,requestCode);
	}

	public interface WebServiceInterface{

		public void onWebServiceResultComplete(String result,String processName);
	}

}
