/*
 * Runs one SOAP call off the UI thread that carries three request-code and payload pairs packed
 * into a single task parameter. doInBackground unpacks the pairs, soapRequest has CommanMethod
 * build the envelope, posts it as UTF-8 XML to Defs.WEB_SERVICE_URL and extracts the return-tag
 * data, and onPostExecute hands that result to the listener with the process name given at
 * construction. A short reply whose first field is "2" either sets the shared Vars.appUpdate flag
 * or, when that flag is already set, becomes the string "null".
 */
package com.garvolia.bloodgroup.webservice;

import android.os.AsyncTask;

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
import org.json.JSONArray;

public class MultiWebService extends AsyncTask<String, String, String> {
	JSONArray jsonArray=null;
	String TAG ="WebService";
	private MultiWebServiceInterface webServiceInterface; 
	/**
	 * Passed back unchanged with every result, whatever the outcome.
	 */
	String processName="";
	/**
	 * Receives the value from setInitDate in the update branch.
	 */
	String date="";
	public MultiWebService(MultiWebServiceInterface mainWebService,String processNm ){
		this.webServiceInterface = mainWebService;
		this.processName=processNm;
	}

	/**
	 * Does the whole request on the calling thread and blocks until the reply arrives.
	 */
	public String callingWebService(String dataXml1, String dataXml2, String dataXml3,int reqCode,int reqCode1,int reqCode2) {
		return soapRequest(dataXml1,dataXml2,dataXml3,reqCode,reqCode1, reqCode2);
	
	}

	private String soapRequest(String dataXml1,String dataXml2,String dataXml3,int reqCode,int reqCode1,int reqCode2){
		HttpPost httpPost = new HttpPost(Defs.WEB_SERVICE_URL);

		try{
			CommanMethod cm =new CommanMethod();
				String soapMsg = cm.createSopRequestMultiWSM(dataXml1, dataXml2, dataXml3,reqCode,reqCode1, reqCode2);

				StringEntity stringEntity = new StringEntity(soapMsg, HTTP.UTF_8);

				stringEntity.setContentType("text/xml");

				httpPost.setHeader("Content-Type", "text/xml;charset=utf-8");

				httpPost.setEntity(stringEntity);

			HttpClient httpClient =new DefaultHttpClient();

			HttpResponse  objResponse = httpClient.execute(httpPost);	

			String returnData=EntityUtils.toString(objResponse.getEntity());
			returnData = cm.findReturnTagData(returnData);
			// Only replies 11 to 14 characters long are checked for the update marker; they are
			// split on a single backslash and field 0 must be "2". An empty split list throws at
			// get(0), which the outer catch turns into null.
			if(returnData.length()<15 && returnData.length()>10){
				ArrayList<String> tmpList = new CommanMethod().splitString(returnData, "\\");
				if(tmpList.get(0).trim().equals("2")){
					try{
						// The replacement is the four-character text "null", not a null reference,
						// so a listener must compare strings to tell it from a failure.
						if(Vars.appUpdate)
							returnData = "null";
						else{
							// If get(1) or setInitDate throws, the inner catch leaves
							// Vars.appUpdate false and the raw reply is returned unchanged.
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
			// Any failure building, sending or reading the request ends here, and the null reaches
			// the listener through onPostExecute.
			return null;
		}

	}
	@Override
	protected void onPostExecute(String result) {
		try{

			// Runs on the UI thread; an exception thrown by the listener is caught and printed so
			// it does not escape the task.
			webServiceInterface.onMultiWebServiceResultComplete(result,processName);
		}catch(Exception e){
			e.printStackTrace();
		}

	}


	// Parameter format: reqCode%%%dataXml1###reqCode1%%%dataXml2###reqCode2%%%dataXml3
	@Override
	protected String doInBackground(String... params) {

		String request=params[0];
		// Example: "10%%%A###2%%%B###5%%%C" gives reqCode 10, dataXml1 A, reqCode1 2, dataXml2 B,
		// reqCode2 5, dataXml3 C. A missing separator or a non-numeric number throws here, and nothing in
		// this method catches it.
		int reqCode = Integer.parseInt(request.substring(0, request.indexOf("%%%")));
		// dataXml1 runs up to the first "###", so a "###" inside it would cut it short.
		String dataXml1=request.substring(request.indexOf("%%%")+3, request.indexOf("###"));
		String dataXml1Remain=request.substring(request.indexOf("###")+3, request.length());
		int reqCode1 = Integer.parseInt(dataXml1Remain.substring(0, dataXml1Remain.indexOf("%%%")));
		String dataXml2=dataXml1Remain.substring(dataXml1Remain.indexOf("%%%")+3, dataXml1Remain.indexOf("###"));
		String dataXml2Remain=dataXml1Remain.substring(dataXml1Remain.indexOf("###")+3, dataXml1Remain.length());
		int reqCode2 = Integer.parseInt(dataXml2Remain.substring(0, dataXml2Remain.indexOf("%%%")));
        // dataXml3 takes everything after the third "%%%", so it may itself contain either
        // separator.
        String dataXml3 =dataXml2Remain.substring(dataXml2Remain.indexOf("%%%")+3, dataXml2Remain.length());
        return callingWebService(dataXml1, dataXml2,dataXml3,reqCode,reqCode1,reqCode2);
	}

	/**
	 * Called only from onPostExecute, so on the UI thread.
	 */
	public interface MultiWebServiceInterface{

		public void onMultiWebServiceResultComplete(String result,String processName);
	}


}
