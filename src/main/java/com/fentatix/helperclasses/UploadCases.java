/*
 * Uploads the locally stored data for one case to a remote service and clears it from the device
 * only after the server accepts it. Each fillSurveyDataSet overload reads the case's Tbl_Survey
 * and Tbl_Allotted_Cases rows into caret-delimited strings. It sends the survey string through
 * Service1.setSurvey first, then the allotted string and six optional image byte arrays through
 * setAlloted, and deletes the local rows only when both calls answer "true". A failed call is
 * logged through setSurveyError or setAllotedError and leaves the data in place. Both overloads
 * open the DbManager themselves and close it on every return path.
 */
package com.fentatix.helperclasses;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;

import org.apache.http.util.ByteArrayBuffer;

public class UploadCases {
	
	public Boolean setAllotedError(String sAppName,String sFosId,String strValue,String strCaseId,String strCaseStatus,String strStartTime,String strVisitTime,String  strVisitStatus,String strObservations,String strLongitude ,String strLatitude,String strLocation,String strWeather,String strExitTime,String strErrorDesc) {
		Service1 service = new Service1();
		// Only the app name, FOS id, value, case id and error description reach the service; the
		// ten visit fields between them go out as empty strings whatever the caller passed.
		Object resAllotedErr = service.setInsertSetAllotedErrorLog(sAppName,sFosId,strValue,strCaseId,"","","","","","","","","","",strErrorDesc);
		if (resAllotedErr.toString().equalsIgnoreCase("true")) {
			
		}
		
		// The service's answer is never used, so this returns true in every case and callers
		// cannot tell whether the error was logged.
		return true;
	}
	
public Boolean setSurveyError(String sFosId,String strValue,String strUpdateAnswer,String strStatus,String strCaseId,String  strQuestionId,String strErrorDesc) {
		Service1 service = new Service1();
		// All seven arguments are forwarded unchanged; as above, the result is ignored and true is
		// always returned.
		Object resSurveyErr = service.setInsertSurveyErrorLog(sFosId,strValue,strUpdateAnswer,strStatus,strCaseId,strQuestionId,strErrorDesc);
		if (resSurveyErr.toString().equalsIgnoreCase("true")) {
			
		}
		
		return true;
	}
	
/**
 * Uploads one case using image bytes the caller has already read. Survey rows go first, then the
 * allotted row. Local rows and image files are removed only when both calls return "true". Any
 * "Exception" or "false" closes the database and returns false early, so the data stays on the device
 * for another attempt.
 */
public Boolean fillSurveyDataSet(DbManager dbManager,String fosId,String caseId,byte[] signImg,byte[] custImg,byte[] houseImg, byte[] CustIdProofImg,byte[] LocationImg,byte[] AddressIdProofImg,Context context) {
	 // Stays false unless both server calls answer "true" and the local rows are deleted.
	 Boolean resultset = false; 
	 // i only decides whether a "|" separator is needed; count is kept so the survey call can be
	 // skipped when the case has no survey rows.
	 int i = 0, count;
	 String strSurvey = "";
	 String strAlloted = "";
	 Cursor cur_survey,cur_alloted;
	 dbManager.open();
	 
	 	// read from Tbl_Survey
		String query_survey = "select * from Tbl_Survey where CaseID = " + DatabaseUtils.sqlEscapeString(caseId);
		cur_survey = dbManager.selectQuery(query_survey);
		count = cur_survey.getCount();
		
		if(cur_survey.getCount() > 0) {
			while(cur_survey.isAfterLast() == false) {
				// Each survey row becomes column 3, the literal True, column 1 and column 0 joined
				// by "^", and rows are joined by "|"; for example two rows give
				// "a^True^b^c|d^True^e^f".
				String res = cur_survey.getString(3) + "^" + "True" + "^" + cur_survey.getString(1) + "^" + cur_survey.getString(0);
				if(i == 0)
					strSurvey = res;
				else
					strSurvey = strSurvey + "|" + res;
				cur_survey.moveToNext();
				i++;
			}
		}
		cur_survey.close();
		// read from the Tbl_Allotted_Cases table
		String query_alloted = "select * from Tbl_Allotted_Cases where CaseID = " + DatabaseUtils.sqlEscapeString(caseId);
		cur_alloted = dbManager.selectQuery(query_alloted);
		 
		if(cur_alloted.getCount() > 0) {
			while(cur_alloted.isAfterLast() == false) {
				String finalstatus = cur_alloted.getString(26);
				String weather = cur_alloted.getString(33) + "$" + finalstatus;
				
				// Ten columns (12, 13, 14, 15, 16, 0, 18, 31, 30, 32) plus a last field of column
				// 33, "$" and column 26, all joined by "^". strAlloted is reassigned for each row,
				// so with several matching rows only the last one is sent.
				strAlloted = cur_alloted.getString(12) + "^" + cur_alloted.getString(13) +
							 "^" + cur_alloted.getString(14) + "^" + cur_alloted.getString(15) +
							 "^" + cur_alloted.getString(16) + "^" + cur_alloted.getString(0) +
							 "^" + cur_alloted.getString(18) + "^" + cur_alloted.getString(31) +
							 "^" + cur_alloted.getString(30) + "^" + cur_alloted.getString(32) +
							 "^" + weather;
				
				cur_alloted.moveToNext();
			}
		}
		cur_alloted.close();
		
			Service1 service = new Service1();
			Object resultSetSurvey;
			// With no survey rows the survey call is skipped and its result is set to "true", so
			// the allotted upload alone decides the outcome.
			if(count > 0) {
			resultSetSurvey = service.setSurvey(strSurvey, fosId,"123456");
			if (resultSetSurvey.toString().equalsIgnoreCase("Exception")) {
					setSurveyError(fosId,strSurvey,"","",caseId,"","set Survey Server Error");
					dbManager.close();
					return false;
			} else if (resultSetSurvey.toString().equalsIgnoreCase("false")) {
					setSurveyError(fosId,strSurvey,"","",caseId,"","set Survey Server Error");
					dbManager.close();
					return false;
			}
		} else
			resultSetSurvey = "true";

		// The allotted record and images are sent only after the survey step succeeded, and the
		// caller's Context is passed through.
		Object resultSetAlloted = service.setAlloted(strAlloted,signImg,custImg,houseImg,CustIdProofImg,LocationImg,AddressIdProofImg,fosId,"123456", context);
			if (resultSetAlloted.toString().equalsIgnoreCase("Exception")) {
				setAllotedError("PDA PUNE",fosId,strAlloted,caseId,"","","","","","","","","","","set Alloted server Error");
				dbManager.close();
				return false;
			} else if (resultSetAlloted.toString().equalsIgnoreCase("false")) {
				setAllotedError("PDA PUNE",fosId,strAlloted,caseId,"","","","","","","","","","","set Alloted server Error");
				dbManager.close();
				return false;
			}
			
		// The early returns already handled "Exception" and "false". A reply with any other text
		// still skips the deletes and returns false, so the case is kept for retry.
		if(resultSetSurvey.toString().equalsIgnoreCase("true") && resultSetAlloted.toString().equalsIgnoreCase("true")) {
			 // delete from tbl_Alloted_cases  and Tbl_Survey
			 dbManager.DeleteCases("Delete from Tbl_Allotted_Cases Where CaseId=" + DatabaseUtils.sqlEscapeString(caseId));
			 dbManager.DeleteCases("Delete from Tbl_Survey Where CaseId=" + DatabaseUtils.sqlEscapeString(caseId));
			 
			 // delete all images of the case from SD card
			 if(new File(Environment.getExternalStorageDirectory() + FolderName.strFolderName +"/PU_SIGN"+caseId+".jpg").exists()) {
				deletefile(Environment.getExternalStorageDirectory() + FolderName.strFolderName +"/PU_SIGN"+caseId+".jpg");
			 }
			 
			 if(new File(Environment.getExternalStorageDirectory() + FolderName.strFolderName +"/PU_CUST"+caseId+".jpg").exists()) {
				deletefile(Environment.getExternalStorageDirectory() + FolderName.strFolderName +"/PU_CUST"+caseId+".jpg");
			 }
			 
			 if(new File(Environment.getExternalStorageDirectory() + FolderName.strFolderName +"/PU_HOUS"+caseId+".jpg").exists()) {
				 deletefile(Environment.getExternalStorageDirectory() + FolderName.strFolderName +"/PU_HOUS"+caseId+".jpg");
			 }
			 
			 if(new File(Environment.getExternalStorageDirectory() + FolderName.strFolderName +"/PU_CUSTID"+caseId+".jpg").exists()) {
				 deletefile(Environment.getExternalStorageDirectory() + FolderName.strFolderName +"/PU_CUSTID"+caseId+".jpg");
			 }
			 
			 if(new File(Environment.getExternalStorageDirectory() + FolderName.strFolderName +"/PU_LOC"+caseId+".jpg").exists()) {
				 deletefile(Environment.getExternalStorageDirectory() + FolderName.strFolderName +"/PU_LOC"+caseId+".jpg");
			 }
			 
			 if(new File(Environment.getExternalStorageDirectory() + FolderName.strFolderName +"/PU_ADDID"+caseId+".jpg").exists()) {
				 deletefile(Environment.getExternalStorageDirectory() + FolderName.strFolderName +"/PU_ADDID"+caseId+".jpg");
			 }
			 
			 resultset = true;
		}
		dbManager.close();
	
		return resultset;
}
/**
 * Same upload as the overload above, except this one loads the image bytes from the fixed file
 * paths, picking them by case status. It passes a null Context to setAlloted and deletes only the
 * database rows, leaving any image files on storage.
 */
public Boolean fillSurveyDataSet(DbManager dbManager,String fosId,String caseId) {
	Boolean resultset = false; 
	int i = 0, count;
	String strSurvey = "";
	String strAlloted = "";
	Cursor cur_survey,cur_alloted, cur;
	// Image paths are built as the external storage root, FolderName.strFolderName, a fixed
	// prefix, the case id and ".jpg", matching the names the other methods delete.
	String signImagePath = Environment.getExternalStorageDirectory() + FolderName.strFolderName +"/PU_SIGN"+caseId+".jpg";
	String custImagePath = Environment.getExternalStorageDirectory() + FolderName.strFolderName +"/PU_CUST"+caseId+".jpg";
	String housImagePath = Environment.getExternalStorageDirectory() + FolderName.strFolderName +"/PU_HOUS"+caseId+".jpg";
	String CustIdProfImagePath = Environment.getExternalStorageDirectory() + FolderName.strFolderName +"/PU_CUSTID"+caseId+".jpg";
	String LocationImagePath = Environment.getExternalStorageDirectory() + FolderName.strFolderName +"/PU_LOC"+caseId+".jpg";
	String AddressIdProofImagePath = Environment.getExternalStorageDirectory() + FolderName.strFolderName +"/PU_ADDID"+caseId+".jpg";
	// An image that is not read stays null and is passed to setAlloted as null.
	byte[] signImg = null, custImg = null, houseImg = null, CustIdProofImg = null, LocImg = null, AddressIdProofImg = null;
	// flag starts at 1 and every branch below also sets 1, so the upload block further down runs
	// on every call.
	int flag = 1;
	dbManager.open();
		
	String query_survey = "select * from Tbl_Survey where CaseID = " + DatabaseUtils.sqlEscapeString(caseId);
	cur_survey = dbManager.selectQuery(query_survey);
	count = cur_survey.getCount();
		
	if(cur_survey.getCount() > 0) {
		while(cur_survey.isAfterLast() == false) {
			String res = cur_survey.getString(3) + "^" + "True" + "^" + cur_survey.getString(1) + "^" + cur_survey.getString(0);
			if(i == 0)
				strSurvey = res;
			else
				strSurvey = strSurvey + "|" + res;
				cur_survey.moveToNext();
				i++;
			}
		}
		cur_survey.close();
		// read from the Tbl_Allotted_Cases table
		String query_alloted = "select * from Tbl_Allotted_Cases where CaseID = " + DatabaseUtils.sqlEscapeString(caseId);
		cur_alloted = dbManager.selectQuery(query_alloted);
		 
		if(cur_alloted.getCount() > 0) {
			while(cur_alloted.isAfterLast() == false) {
				
				String finalstatus = cur_alloted.getString(26);
				String weather = cur_alloted.getString(33) + "$" + finalstatus;
				
				strAlloted = cur_alloted.getString(12) + "^" + cur_alloted.getString(13) +
							 "^" + cur_alloted.getString(14) + "^" + cur_alloted.getString(15) +
							 "^" + cur_alloted.getString(16) + "^" + cur_alloted.getString(0) +
							 "^" + cur_alloted.getString(18) + "^" + cur_alloted.getString(31) +
							 "^" + cur_alloted.getString(30) + "^" + cur_alloted.getString(32) +
							 "^" + weather;
				cur_alloted.moveToNext();
			}
		}
		cur_alloted.close();
		
		// The allotted table is queried a second time, only to read the case status in column 14
		// that picks which images to load.
		String query = "select * from Tbl_Allotted_Cases where CaseID = "+DatabaseUtils.sqlEscapeString(caseId);
	    cur = dbManager.selectQuery(query);
	    
	    if(cur.getCount() > 0){
	    	while(cur.isAfterLast() == false) {
	    		
	    		String caseStatus = cur.getString(14);
	    		
	    		// A status of Traced loads all six images, while HouseLock and Untraced load only
	    		// the house image. Any other status sends no images.
	    		if(caseStatus.equalsIgnoreCase("Traced")) {
	    			if(new File(signImagePath).exists()) {
	    				signImg = getImgByteArrayBuffer(signImagePath).toByteArray();
	    			} else {
	    				flag = 1;
	    			}
	    			
	    			if(new File(custImagePath).exists()) {
	    				custImg = getImgByteArrayBuffer(custImagePath).toByteArray();
	    			} else {
	    				flag = 1;
	    			}
	    			
	    			if(new File(housImagePath).exists()) {
	    				houseImg = getImgByteArrayBuffer(housImagePath).toByteArray();
	    			} else {
	    				flag = 1;
	    			}
	    			
	    			if(new File(CustIdProfImagePath).exists()) {
	    				CustIdProofImg = getImgByteArrayBuffer(CustIdProfImagePath).toByteArray();
	    			} else {
	    				flag = 1;
	    			}
	    			
	    			if(new File(LocationImagePath).exists()) {
	    				LocImg = getImgByteArrayBuffer(LocationImagePath).toByteArray();
	    			} else {
	    				flag = 1;
	    			}
	    			
	    			if(new File(AddressIdProofImagePath).exists()) {
	    				AddressIdProofImg = getImgByteArrayBuffer(AddressIdProofImagePath).toByteArray();
	    			} else {
	    				flag = 1;
	    			}
	    			
	    		} else if(caseStatus.equalsIgnoreCase("HouseLock")) {	    			
	    			if(new File(housImagePath).exists()) {
	    				houseImg = getImgByteArrayBuffer(housImagePath).toByteArray();
	    			} else {
	    				flag = 1;
	    			}
	    		} else if(caseStatus.equalsIgnoreCase("Untraced")) {
	    			if(new File(housImagePath).exists()) {
	    				houseImg = getImgByteArrayBuffer(housImagePath).toByteArray();
	    			} else {
	    				flag = 1;
	    			}
	    		} 
	    		cur.moveToNext();
	    	}
	    }
	    cur.close();
		
		// Because flag is always 1, this block always runs, and the return below it comes after
		// the uploads.
		if(flag == 1) { 
			Service1 service = new Service1();
			Object resultSetSurvey;
			if(count > 0) {
			resultSetSurvey = service.setSurvey(strSurvey, fosId,"123456");
			if (resultSetSurvey.toString().equalsIgnoreCase("Exception")) {
					setSurveyError(fosId,strSurvey,"","",caseId,"","set Survey Server Error");
					dbManager.close();
					return false;
			} else if (resultSetSurvey.toString().equalsIgnoreCase("false")) {
					setSurveyError(fosId,strSurvey,"","",caseId,"","set Survey Server Error");
					dbManager.close();
					return false;
			}
			} else
				resultSetSurvey = "true";
	
	Object resultSetAlloted = service.setAlloted(strAlloted,signImg,custImg,houseImg,CustIdProofImg,LocImg,AddressIdProofImg,fosId,"123456",null);
		if (resultSetAlloted.toString().equalsIgnoreCase("Exception")) {
			setAllotedError("PDA PUNE",fosId,strAlloted,caseId,"","","","","","","","","","","set Alloted server Error");
			dbManager.close();
			return false;
		} else if (resultSetAlloted.toString().equalsIgnoreCase("false")) {
			setAllotedError("PDA PUNE",fosId,strAlloted,caseId,"","","","","","","","","","","set Alloted server Error");
			dbManager.close();
			return false;
		}
		// Unlike the other overload, no image files are removed here.
		if(resultSetSurvey.toString().equalsIgnoreCase("true") && resultSetAlloted.toString().equalsIgnoreCase("true")) {
			 // delete from tbl_Alloted_cases  and Tbl_Survey
			 dbManager.DeleteCases("Delete from Tbl_Allotted_Cases Where CaseId=" + DatabaseUtils.sqlEscapeString(caseId));
			 dbManager.DeleteCases("Delete from Tbl_Survey Where CaseId=" + DatabaseUtils.sqlEscapeString(caseId));
			 resultset = true;
		}
	}
	dbManager.close();
	
	return resultset;
	}
	
	/**
	 * Reports a case to the server as deleted by sending a rewritten allotted record with no
	 * images. It returns true only when the server answers "true", and it does not touch the local
	 * rows.
	 */
	public boolean deleteCasesDataSet(DbManager dbManager,String caseId,String fosId,Context context) {
		Cursor cur_alloted;
		String strAlloted = "";
		dbManager.open();
		
		String query_alloted = "select * from Tbl_Allotted_Cases where CaseID = " + DatabaseUtils.sqlEscapeString(caseId);
		cur_alloted = dbManager.selectQuery(query_alloted);
		 
		if(cur_alloted.getCount() > 0) {
			while(cur_alloted.isAfterLast() == false) {
				// Columns 12, 13, 16 and 18 are replaced by the current time, and column 14 by
				// "Deleted Case". The last field is column 33 alone, without the "$" and status
				// suffix used in a normal upload.
				strAlloted = getCurrentDateTime() + "^" + getCurrentDateTime() +
							 "^" + "Deleted Case" + "^" + cur_alloted.getString(15) +
							 "^" + getCurrentDateTime() + "^" + cur_alloted.getString(0) +
							 "^" + getCurrentDateTime() + "^" + cur_alloted.getString(31) +
							 "^" + cur_alloted.getString(30) + "^" + cur_alloted.getString(32) +
							 "^" + cur_alloted.getString(33);
				
				cur_alloted.moveToNext();
			}
		}
		cur_alloted.close();
		
		Service1 service = new Service1();
		byte[] signImg = null, custImg = null, houseImg = null,CustIdProofImg = null, LocImg = null, AddressIdProofImg = null;
		// All image arrays are null, so only the text record is sent.
		Object res = service.setAlloted(strAlloted, signImg, custImg, houseImg,CustIdProofImg,LocImg,AddressIdProofImg, fosId, "123456",context);
		
		// Both "Exception" and any answer other than "true" give false.
		if(res.toString().equalsIgnoreCase("Exception"))
	    	return false;
	    else if(res.toString().equalsIgnoreCase("true"))
	    	return true;
	    else
	    	return false;
	}
	
	/**
	 * Deletes a file if it exists and prints the outcome to standard output; a missing path does
	 * nothing.
	 */
	private void deletefile(String file) {
		File target = new File (file);
	    boolean success;
	    if (target.exists()) {
	    	success = target.delete();
		     if (!success) {
		       System.out.println ("Deletion failed.");
		     } else {
		       System.out.println ("File deleted.");
		     }
		}
	}
	
	/**
	 * Deletes the case's rows from both tables and all six image paths without checking any server
	 * result, so calling it before a successful upload loses that data.
	 */
	public void deleteCasesLocally(DbManager dbManager,String caseId) {
		 // delete from tbl_Alloted_cases  and Tbl_Survey
		 dbManager.DeleteCases("Delete from Tbl_Allotted_Cases Where CaseId=" + DatabaseUtils.sqlEscapeString(caseId));
		 dbManager.DeleteCases("Delete from Tbl_Survey Where CaseId=" + DatabaseUtils.sqlEscapeString(caseId));
		 // delete all images of the case from SD card
		 deletefile(Environment.getExternalStorageDirectory() + FolderName.strFolderName +"/PU_SIGN"+caseId+".jpg");
		 deletefile(Environment.getExternalStorageDirectory() + FolderName.strFolderName +"/PU_CUST"+caseId+".jpg");
		 deletefile(Environment.getExternalStorageDirectory() + FolderName.strFolderName +"/PU_HOUS"+caseId+".jpg");
		 deletefile(Environment.getExternalStorageDirectory() + FolderName.strFolderName +"/PU_CUSTID"+caseId+".jpg");
		 deletefile(Environment.getExternalStorageDirectory() + FolderName.strFolderName +"/PU_LOC"+caseId+".jpg");
		 deletefile(Environment.getExternalStorageDirectory() + FolderName.strFolderName +"/PU_ADDID"+caseId+".jpg");
	}

	/**
	 * Reads a whole file one byte at a time into a growable buffer.
	 */
	public  ByteArrayBuffer getImgByteArrayBuffer(String pathOfImg) {
		FileInputStream in;
		BufferedInputStream buf;
		ByteArrayBuffer barb = null;
		
		try {
				in = new FileInputStream(pathOfImg);
				// Buffer size 1070 sets how much the stream reads from the file at once; bytes are
				// still appended singly.
				buf = new BufferedInputStream(in, 1070);
				int current = 0;

				// The buffer starts at 128 bytes and grows as bytes are appended.
				barb = new ByteArrayBuffer(128);
				while ((current = buf.read()) != -1)
					barb.append((byte) current);

				if (in != null) 
					in.close();
				if(buf != null)
					buf.close();
			} catch (Exception e) {
					// When the file cannot be opened, barb is still null and null is returned. A
					// failure part way through the read returns the bytes read so far.
					Log.e("Error reading file", e.toString());
			}
		return barb;
	}

	/**
	 * Builds the current local time as day/month abbreviation/year followed by a 12-hour time with
	 * AM or PM.
	 */
	private String getCurrentDateTime() {
		String 	 strCurDate = "", strAM_PM = "", stCurTime = "";
			 String[] MonthName = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
			 Calendar calander = Calendar.getInstance();
				int intCurYear  = calander.get(Calendar.YEAR);
				String StrMonth = MonthName[calander.get(Calendar.MONTH)];
				int intCurDate 	= calander.get(Calendar.DATE);
				// Only the day is zero-padded; minutes and seconds are printed as plain numbers,
				// so 9:05:07 appears as "9:5:7".
				if(intCurDate < 10)
					strCurDate = "0" + intCurDate;
				else
					strCurDate = Integer.toString(intCurDate);
			
			    // Calendar.HOUR runs from 0 to 11, so 0 is shown as 12 for both midnight and noon,
			    // and AM_PM tells them apart.
			    int intCurHour 	= calander.get(Calendar.HOUR);
			    if(intCurHour == 0)
			    	intCurHour = 12;
			    
			    int intCurMin 	= calander.get(Calendar.MINUTE);
			    int intCurSec	= calander.get(Calendar.SECOND);
			    int AM_PM = calander.get(Calendar.AM_PM);
				if(AM_PM == Calendar.AM)
			     	strAM_PM  = "AM";
			    else
			    	strAM_PM  = "PM";

				stCurTime = strCurDate+"/"+ StrMonth+"/"+intCurYear + " " + intCurHour + ":"+ intCurMin+":"+ intCurSec+" "+strAM_PM;
				
			 return stCurTime;
	}
}
