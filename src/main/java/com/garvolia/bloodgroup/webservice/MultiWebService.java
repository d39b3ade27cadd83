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
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class MultiWebService extends AsyncTask<String, String, String> {
	JSONArray jsonArray=null;
	String TAG ="WebService";
	private MultiWebServiceInterface webServiceInterface; 
	String processName="";
	String date="";
	public MultiWebService(MultiWebServiceInterface mainWebService,String processNm ){
		this.webServiceInterface = mainWebService;
		this.processName=processNm;
	}

	public String callingWebService(String occu, String searchType, String city,int pageSize,int pageNumber,int addr) {
		String soapMsg=null;		
		soapMsg=soapRequest(occu,searchType,city,pageSize,pageNumber, addr);
		return soapMsg;
	
	}

	private String soapRequest(String occu,String searchType,String city,int pageSize,int pageNumber,int addr){
		HttpPost httpPost = new HttpPost(Defs.WEB_SERVICE_URL);

		try{
			CommanMethod cm =new CommanMethod();
				String soapMsg = cm.createSopRequestMultiWSM(occu, searchType, city,pageSize,pageNumber, addr);

				StringEntity stringEntity = new StringEntity(soapMsg, HTTP.UTF_8);

				stringEntity.setContentType("text/xml");

				httpPost.setHeader("Content-Type", "text/xml;charset=utf-8");

				httpPost.setEntity(stringEntity);

			HttpClient httpClient =new DefaultHttpClient();

			HttpResponse  objResponse = httpClient.execute(httpPost);	

			// A response of another type throws ClassCastException, caught below, so the result is
			// null.
			BasicHttpResponse basicHttpResponse=(BasicHttpResponse) objResponse;

			String returnData=EntityUtils.toString(basicHttpResponse.getEntity());
			returnData = cm.findReturnTagData(returnData);
			// Only returns 11 to 14 characters long are read as a status. When the first part is
			// "2", the first such reply records the date and sets Vars.appUpdate. Any later one
			// becomes the literal string "null".
			if(returnData.length()<15 && returnData.length()>10){
				ArrayList<String> tmpList = new CommanMethod().splitString(returnData, "\\");
				if(tmpList.get(0).trim().equals("2")){
					try{
						if(Vars.appUpdate)
							returnData = "null";
						else{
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
			return null;
		}

	}
	@Override
	protected void onPostExecute(String result) {
		try{

			// Runs on the UI thread. result may be null, or the string "null" from the status
			// check.
			webServiceInterface.onMultiWebServiceResultComplete(result,processName);
		}catch(Exception e){
			e.printStackTrace();
		}

	}


	// Parameter format: pageSize%%%occu###pageNumber%%%searchType###addr%%%city
	@Override
	protected String doInBackground(String... params) {

		String appedLogParam=params[0];
		// Example: "10%%%A###2%%%B###5%%%C" gives pageSize 10, occu A, pageNumber 2, searchType B,
		// addr 5, city C. A missing separator or a non-numeric number throws here, and nothing in
		// this method catches it.
		int pageSize1 = Integer.parseInt(appedLogParam.substring(0, appedLogParam.indexOf("%%%")));
		String occu=appedLogParam.substring(appedLogParam.indexOf("%%%")+3, appedLogParam.indexOf("###"));
		String occuRemain=appedLogParam.substring(appedLogParam.indexOf("###")+3, appedLogParam.length());
		int pageNumber = Integer.parseInt(occuRemain.substring(0, occuRemain.indexOf("%%%")));
		String Index_No=occuRemain.substring(occuRemain.indexOf("%%%")+3, occuRemain.indexOf("###"));
		String Index_NoRemain=occuRemain.substring(occuRemain.indexOf("###")+3, occuRemain.length());
		int page_No = Integer.parseInt(Index_NoRemain.substring(0, Index_NoRemain.indexOf("%%%")));
        String value2 =Index_NoRemain.substring(Index_NoRemain.indexOf("%%%")+3, Index_NoRemain.length());
        // The second text goes in as searchType, the third number as addr and the last text as
        // city.
        String result= callingWebService(occu, Index_No,value2,pageSize1,pageNumber,page_No);
		return result;
	}

	public interface MultiWebServiceInterface{

		public void onMultiWebServiceResultComplete(String result,String processName);
	}


}
