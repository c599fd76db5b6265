/*
 * Client for a SOAP 1.1 web service: each method builds a request object with named properties,
 * posts it over HTTP with a fresh transport and returns the reply. No call state is kept between
 * requests; only constants are shared. Any exception is caught and turned into the string
 * "Exception", or a one-element array holding it, so callers check the returned value instead of
 * catching. Array-returning methods flatten the reply's child properties into strings by position.
 */
package com.fentatix.helperclasses;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Service1 {

	/**
	 * Endpoint that every request in this class is posted to.
	 */
	private static final String URL = "http://pda.service.example/PUNE_WebService_new/creditverification.asmx";

	/**
	 * Each SOAP action is this namespace plus the method name, so each SOAP_ and METHOD_ pair must
	 * use the same name.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";
	
	private static final String METHOD_NAME = "HelloWorld";
	
	private static final String SOAP_GetAllotted = NAMESPACE + "GetAllotted";
	private static final String METHOD_GetAllotted = "GetAllotted";

	private static final String SOAP_GetSurvey = NAMESPACE + "GetSurvey";
	private static final String METHOD_GetSurvey = "GetSurvey";
	
	
	private static final String SOAP_UserLog = NAMESPACE + "UserLog";
	private static final String METHOD_UserLog = "UserLog";
	
	
	private static final String SOAP_InsertSurveyErrorLog = NAMESPACE + "InsertSurveyErrorLog";
	private static final String METHOD_InsertSurveyErrorLog = "InsertSurveyErrorLog";
	
	
	private static final String SOAP_InsertAllottedErrorLog = NAMESPACE + "InsertAllottedErrorLog";
	private static final String METHOD_InsertAllottedErrorLog = "InsertAllottedErrorLog";
	
	private static final String SOAP_GetUserName = NAMESPACE + "GetUserName";
	private static final String METHOD_GetUserName = "GetUserName";

	private static final String SOAP_SetAlloted = NAMESPACE + "SetAllotted";
	private static final String METHOD_SetAlloted = "SetAllotted";

	private static final String SOAP_SetSurvey = NAMESPACE + "SetSurvey";
	private static final String METHOD_SetSurvey = "SetSurvey";

	private static final String SOAP_update = NAMESPACE + "GetUpdateVersion";
	private static final String METHOD_update = "GetUpdateVersion";

	/**
	 * Milliseconds given to HttpTransportSE, so 60000 allows a call 60 seconds before it fails and
	 * yields "Exception".
	 */
	private int TimeOut = 60000;

	TextView tv;

	/**
	 * Sends the app version and returns the raw reply object, or "Exception" on any failure.
	 */
	public Object updateApp(String version) {
		Object flag = null;
		try {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_update);
			request.addProperty("version", version);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// dotNet makes ksoap2 qualify parameters with the namespace, the form an ASP.NET asmx
			// service expects.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, TimeOut);

			// This call blocks until the reply or the timeout, so on Android it cannot run on the
			// main thread.
			androidHttpTransport.call(SOAP_update, envelope);
			// Get the response
			flag = envelope.getResponse();
		} catch (Exception e) {
			System.out.println(e.getMessage());
			flag = "Exception";
		}
		return flag;
	}
	
	
	/**
	 * Records a login; the Activity property is always "LOGIN".
	 */
	public Object userLog(String sFosId,String Passkey)
	{
		Object flag = null;
		try {
			

			SoapObject request = new SoapObject(NAMESPACE, METHOD_UserLog);
			request.addProperty("sFosId", sFosId);
			request.addProperty("Activity", "LOGIN");
			request.addProperty("Passkey", Passkey);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, TimeOut);

			androidHttpTransport.call(SOAP_UserLog, envelope);
			// Get the response
			flag = envelope.getResponse();
		} catch (Exception e) {
			System.out.println(e.getMessage());
			flag = "Exception";
		}
		return flag;

	}

	/**
	 * Unlike GetSurvey and GetUserName, a null reply here yields an empty array rather than null.
	 */
	public String[] GetAllotted(String sFosId,String Passkey) {
		String[] resultData = null;
		try {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_GetAllotted);
			request.addProperty("sFosId", sFosId);
			request.addProperty("Passkey", Passkey);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, TimeOut);

			androidHttpTransport.call(SOAP_GetAllotted, envelope);
			// Get the response
			SoapObject res = (SoapObject) envelope.getResponse();
			// Example: a reply with 3 children gives an array of length 3; a null reply gives
			// length 0.
			resultData = new String[res != null ? res.getPropertyCount() : 0];
			if (res != null)
			{
				for (int i = 0; i < res.getPropertyCount(); i++) {
					resultData[i] = res.getProperty(i).toString();
					System.out.println(resultData);
				}
			}
		} catch (Exception e) {
			// Callers detect failure by finding this one-element array holding "Exception".
			resultData = new String[1];
			resultData[0] = "Exception";
		}

		return resultData;
	}

	/**
	 * Returns null when the reply is null, the child values as strings otherwise, or {"Exception"}
	 * on failure.
	 */
	public String[] GetSurvey(String sCaseId, String sFosId,String Passkey) {
		String[] resultData = null;
		try {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_GetSurvey);
			request.addProperty("sCaseId", sCaseId);
			request.addProperty("sFosId", sFosId);
			request.addProperty("Passkey", Passkey);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, TimeOut);

			androidHttpTransport.call(SOAP_GetSurvey, envelope);
			// Get the response
			SoapObject res = (SoapObject) envelope.getResponse();

			if (res != null)
			{
				resultData = new String[res.getPropertyCount()];
				for (int i = 0; i < res.getPropertyCount(); i++) {
					resultData[i] = res.getProperty(i).toString();
					System.out.println(resultData);
				}
			}
		} catch (Exception e) {
			resultData = new String[1];
			resultData[0] = "Exception";
		}

		return resultData;
	}
	
	
	/**
	 * The seven arguments are sent as separate properties in the order they are added.
	 */
	public Object setInsertSurveyErrorLog(String sFosId, String strValue,String strUpdateAnswer,String strStatus,String strCaseId,String strQuestionId,String strErrorDesc)
	
	{
		Object flag = null;
		try {

			SoapObject request = new SoapObject(NAMESPACE, METHOD_InsertSurveyErrorLog);
			request.addProperty("FosId", sFosId);
			request.addProperty("strvalues", strValue);
			request.addProperty("UpdatedAnswer", strUpdateAnswer);
			request.addProperty("Status", strStatus);
			request.addProperty("CaseID", strCaseId);
			request.addProperty("QuestionId", strQuestionId);
			request.addProperty("ErrorDesc", strErrorDesc);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, TimeOut);
			androidHttpTransport.call(SOAP_InsertSurveyErrorLog, envelope);
			// Get the response
			flag = envelope.getResponse();

		} catch (Exception e) {
			System.out.println(e.getMessage());
			flag = "Exception";
		}
		return flag;
	}
	
	

	/**
	 * All fifteen arguments travel as strings; the order of addProperty calls sets the element
	 * order in the request.
	 */
	public Object setInsertSetAllotedErrorLog(String sAppName, String sFosId, String strValue,String strCaseId,String strCaseStatus,String strStartTime,String strVisitTime, String strVisitStatus,
			String strObservations, String strLongitude,String strLatitude,String strLocation,String strWeather,String strExitTime,String strErrorDesc){
		
		
		Object flag = null;
		try {

			SoapObject request = new SoapObject(NAMESPACE, METHOD_InsertAllottedErrorLog);
			
			request.addProperty("AppName", sAppName);
			request.addProperty("FosId", sFosId);
			request.addProperty("StrValues", strValue);
			
			request.addProperty("CaseID", strCaseId);
			request.addProperty("CaseStatus", strCaseStatus);
			request.addProperty("StartTime", strStartTime);
			request.addProperty("VisitTime", strVisitTime);
			request.addProperty("VisitStatus", strVisitStatus);
			
			request.addProperty("Observations", strObservations);
			request.addProperty("Longitude", strLongitude);
			request.addProperty("Latitude", strLatitude);
			request.addProperty("Location", strLocation);
			request.addProperty("Weather", strWeather);
			request.addProperty("ExitTime", strExitTime);
			request.addProperty("ErrorDesc", strErrorDesc);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, TimeOut);
			androidHttpTransport.call(SOAP_InsertAllottedErrorLog, envelope);
			// Get the response
			flag = envelope.getResponse();

		} catch (Exception e) {
			System.out.println(e.getMessage());
			flag = "Exception";
		}
		return flag;
		
		
	}
	

	/**
	 * The first argument is sent under the name sStrValues.
	 */
	public Object setSurvey(String sCaseId, String sFosId,String Passkey) {
		Object flag = null;
		try {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_SetSurvey);
			request.addProperty("sStrValues", sCaseId);
			request.addProperty("sFosId", sFosId);
			request.addProperty("Passkey", Passkey);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, TimeOut);
			androidHttpTransport.call(SOAP_SetSurvey, envelope);
			// Get the response
			flag = envelope.getResponse();

		} catch (Exception e) {
			System.out.println(e.getMessage());
			flag = "Exception";
		}

		return flag;
	}

	/**
	 * Each of the six images is Base64 encoded, and a null image is sent as an empty string.
	 */
	public Object setAlloted(String sStrValues,
			byte[] signImg, byte[] custImg,
			byte[] houseImg, byte[] CustIdProofImg,
			byte[] LocationImg, byte[] AddressIdProofImg, String sFosId,
			String Passkey, final Context context) {
		Object flag = null;
		try {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_SetAlloted);
			request.addProperty("sStrValues", sStrValues);
			request.addProperty("Sign", getEncodedString(signImg));
			request.addProperty("CustomerImage", getEncodedString(custImg));
			request.addProperty("HouseImage", getEncodedString(houseImg));
			request.addProperty("CustomerIdProofImage",
					getEncodedString(CustIdProofImg));
			request.addProperty("LocationImage", getEncodedString(LocationImg));
			request.addProperty("AddressIdProofImage",
					getEncodedString(AddressIdProofImg));
			request.addProperty("sFosId", sFosId);
			request.addProperty("Passkey", Passkey);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL,
					TimeOut);

			androidHttpTransport.call(SOAP_SetAlloted, envelope);
			// Get the response
			flag = envelope.getResponse();

		} catch (final Exception e) {
			System.out.println(e.getMessage());
			// Shown on the main thread: the callers send from background threads, and the
			// background upload service passes no context.
			if (context != null)
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
					}
				});

			// Even after a toast is posted, the caller still gets "Exception" back.
			flag = "Exception";
		}

		return flag;
	}

	/**
	 * Returns the reply's child values as strings, null for a null reply, or {"Exception"} on
	 * failure.
	 */
	public String[] GetUserName(String Username, String Password) {

		String[] resultData = null;
		try {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_GetUserName);
			request.addProperty("Username", Username);
			request.addProperty("Password", Password);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, TimeOut);

			androidHttpTransport.call(SOAP_GetUserName, envelope);
			// Get the response
			SoapObject res = (SoapObject) envelope.getResponse();
			if (res != null)
			{
				resultData = new String[res.getPropertyCount()];
				for (int i = 0; i < res.getPropertyCount(); i++) {
					resultData[i] = res.getProperty(i).toString();
					System.out.println(resultData);
				}
			}
		} catch (Exception e) {
			resultData = new String[1];
			resultData[0] = "Exception";
		}

		return resultData;
	}

	/**
	 * Null gives an empty string; otherwise the bytes become Base64 text, so three bytes encode to
	 * four characters.
	 */
	public String getEncodedString(byte[] img) {
		return img == null ? "" : Base64.encode(img);

	}

}
