/*
 * Lists the signed-in user's closed cases as rows with checkboxes and uploads the checked ones in
 * a background task. onCreate fills caseList from the local database and wires the buttons. The
 * upload button counts the checked rows, asks for confirmation, then creates an UploadCases helper
 * and runs ProgressBarAsync. For each checked case the task tests mobile connectivity, loads that
 * case's image files into the shared byte-array fields through checkImages, and passes them to
 * UploadCases. msgBoxFlag carries the outcome to onPostExecute, which picks the message shown.
 */
package com.fentatix.pune;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TableLayout;

import com.fentatix.helperclasses.DataStorageClass;
import com.fentatix.helperclasses.DbManager;
import com.fentatix.helperclasses.FolderName;
import com.fentatix.helperclasses.UploadCases;
import com.fentatix.viewclasses.CreateTable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

public class UploadCaseActivity extends Activity{

	private TableLayout uploadCasesTable;
	private Button btnUploadCases,btnUploadBack;
	private DbManager dbManager;
	private String fosId;
	/**
	 * Each entry pairs a case ID from column 0 with the checkbox shown in its row. Index order
	 * matches row order, and the upload task walks the list by index.
	 */
	private List<DataStorageClass> caseList=new ArrayList<DataStorageClass>();
	private String userMSG;
	private UploadCases uc;
	private ProgressDialog mProgressDialog;
    public static int DIALOG_PROGRESS=0;
    /**
     * Outcome code written by the background task and read in onPostExecute to choose the closing
     * message.
     */
    private int msgBoxFlag;
    /**
     * These hold the image bytes for one case. checkImages clears all six and refills some of
     * them, and the upload call reads them right after, so they hold only the current case.
     * checkImages never fills LocImg or AddressIdProofImg, so both are always passed as null.
     */
    byte[] signImg = null,custImg = null,houseImg=null,CustIdProofImg=null,LocImg=null,AddressIdProofImg=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_upload_cases);
		
		uploadCasesTable=findViewById(R.id.upload_table);
		btnUploadBack=findViewById(R.id.btn_upload_back);
		btnUploadCases=findViewById(R.id.btn_upload);
		
		SharedPreferences pref=getSharedPreferences("ONICRA_PDA", MODE_PRIVATE);
		// If the key is absent, fosId is null and is concatenated as the text null, so the query
		// matches only rows whose UserID is that text.
		fosId=pref.getString("fosID", null);
		
		DbManager.createInstance(getApplicationContext());
		dbManager=DbManager.getInstance();
		
		CreateTable ct=new CreateTable();
		
		uploadCasesTable.addView(ct.addHeadRowInTable(getApplicationContext(),"Select","SN.","Client","Location", "Applicant Name", "Case No", "Address"));
		
		dbManager.open();
		// Only this user's cases already marked CLOSED are offered for upload.
		String query="select * from  Tbl_Allotted_Cases where UserID='"+fosId+"' and CaseStatus='CLOSED'";
		Cursor cur=dbManager.selectQuery(query);
		
		int i=1;
		if (cur.getCount()>0) {
			// The loop reads from the cursor's current position without moving to the first row,
			// so it relies on selectQuery returning a cursor that already stands on its first row.
			while (!cur.isAfterLast()) {
				CheckBox cb=new CheckBox(this);
				caseList.add(new DataStorageClass(cur.getString(0),cb));
				// Columns 3, 9, 8, 24 and 17 fill the Client, Location, Applicant Name, Case No
				// and Address headings in that order, and i gives the 1-based serial number.
				uploadCasesTable.addView(ct.addRowInTable(getApplicationContext(),cb,Integer.toString(i), cur.getString(3),cur.getString(9), cur.getString(8),cur.getString(24),cur.getString(17)));
				cur.moveToNext();
				i++;
			}
		}else{
			 // With no closed cases the dialog cannot be cancelled, and its OK button closes the
			 // screen.
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
			    builder.setMessage("No Case to Upload")
			           .setCancelable(false)
			           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {
			                    finish();
			               }
			           });
			    builder.show();
		}
		cur.close();
		dbManager.close();
		
		btnUploadBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btnUploadCases.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count of ticked rows both blocks an empty upload and appears in the
				// confirmation text. For example, three ticks give "Upload these 3 Cases".
				int flag = 0;
				for (int i = 0; i < caseList.size(); i++) {
					if(caseList.get(i).getCb().isChecked()){
						flag++;
					}
				}
				
				if (flag == 0) {
					showAlertBOX("Please select atleast one case");
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(UploadCaseActivity.this);
					builder.setMessage("Do you want to Upload these "+flag+" Cases")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											 // A fresh UploadCases is made for each confirmed run,
											 // and the task then uses it on its background thread.
											 uc = new UploadCases();
											 new ProgressBarAsync().execute("");
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					builder.show();
				}
			}
		});
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		switch(id)
		{
			// Id 0 is DIALOG_PROGRESS. mProgressDialog is the reference that the task's progress
			// updates write to.
			case 0:
				mProgressDialog= new ProgressDialog(this);
			    mProgressDialog.setMessage("Uploading.....");
			    mProgressDialog.setIndeterminate(false);
			    mProgressDialog.setMax(100);
			    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			    mProgressDialog.setCancelable(true);
			    mProgressDialog.show();
			    return mProgressDialog;
			default:
				return null;
		}
		
	}
	
	class ProgressBarAsync extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_PROGRESS);
		}
		@Override
		protected String doInBackground(String... params) {
			int pb = 0;
			int max=caseList.size();
			int i = 0;
			try{
				if(caseList!=null && max>0){
					// The integer step is counted per listed case, ticked or not. For example, 3
					// cases give a step of 33 and the bar reaches 99, while more than 100 cases
					// give a step of 0.
					int total = 100 / max;
					for (i = 0; i < max; i++) {
						if (caseList.get(i).getCb().isChecked()) {
							// check gprs connection
							if(!checkGPRSConnection()){
								msgBoxFlag=0;
								break;
							}
							if(!checkImages(caseList.get(i).getCaseId())){
								msgBoxFlag=3;
								break;
							}
							// fillSurveyDataSet receives the image bytes checkImages read for this
							// case. A failure of an earlier case is kept in msgBoxFlag.
							if (uc.fillSurveyDataSet(dbManager,fosId, caseList.get(i).getCaseId(),signImg,custImg,houseImg,CustIdProofImg,LocImg,AddressIdProofImg,getBaseContext())){
								if (msgBoxFlag != 2)
									msgBoxFlag = 1;
							} else {
								msgBoxFlag = 2;
							}
						}
						// The bar advances for every row, so unchecked cases still move it.
						pb += total;
						publishProgress("" + pb);
					}
				}
				// This fills the bar toward 100 one step every 50 ms from wherever the loop
				// stopped. For example, from 99 it publishes 99 and then 100, and from 0 it takes
				// about five seconds.
				while(pb<=100){
					Thread.sleep(50);
					publishProgress("" + pb);
					pb++;
				}
			}catch(Exception e){
				// The exception is recorded against the checked case being uploaded, and shown as a
				// failed upload.
				msgBoxFlag = 2;
				// The search resumes at the index where the exception struck and records the error
				// once, on the first checked case at or after that index.
				for (; i < max; i++) {
					if (caseList.get(i).getCb().isChecked()) {
						uc.setSurveyError(fosId,"", "", "",caseList.get(i).getCaseId(), "",e.toString());
						
						uc.setAllotedError("PDA PUNE",fosId, "",caseList.get(i).getCaseId(),
								"", "", "", "", "", "","", "", "", "",e.toString());
						break;
					}
				}
					
			}
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(String... progress) {
			// Values arrive as decimal strings from publishProgress.
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}
		
		@Override
		protected void onPostExecute(String unused) {
			dismissDialog(DIALOG_PROGRESS);
			// msgBoxFlag values: 0 means no mobile network, 1 means every upload succeeded, 2
			// means one failed.
			if (msgBoxFlag==0) {
				showAlertBOX("No GPRS Connection Available , Try Later");
			} else if(msgBoxFlag==1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						UploadCaseActivity.this);
				builder.setMessage("Case Submitted").setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// OK opens the main page without finishing this screen.
										Intent intent = new Intent(
												getBaseContext(),
												mainpageActivity.class);
										startActivity(intent);
									}
								});
				builder.show();
			}else if(msgBoxFlag==2){
				AlertDialog.Builder builder = new AlertDialog.Builder(UploadCaseActivity.this);
				builder.setMessage("Problem in uploading cases, Probably GPRS Connection Lost OR Server Timeout")
				       .setCancelable(false)
				       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				    	   public void onClick(DialogInterface dialog, int id) {
				    		   Intent intent=new Intent(getBaseContext(), mainpageActivity.class);
				    		   startActivity(intent);
				    	   }
				    });
				builder.show();
			}
			
		}
		
	}

/**
 * Which images are loaded depends on column 14. Traced loads the signature, customer, house and
 * customer ID proof images. HouseLock and Untraced load only the house image. A missing file
 * leaves its field empty.
 */
private boolean checkImages(String caseId) {
	// The fields are cleared first so bytes from the previous case never carry over into this
	// case's upload.
	signImg = null; custImg = null; houseImg = null; CustIdProofImg = null; LocImg = null; AddressIdProofImg = null;
	// Each file name joins a prefix with the case ID under the external storage folder. For
	// example, case 57 gives PU_SIGN57.jpg.
	String signImgPath = Environment.getExternalStorageDirectory()+ FolderName.strFolderName + "/"+ "PU_SIGN"+ caseId+ ".jpg";
	String custImgPath = Environment.getExternalStorageDirectory()+ FolderName.strFolderName + "/"+ "PU_CUST"+ caseId+ ".jpg";
	String houseImgPath = Environment.getExternalStorageDirectory()+ FolderName.strFolderName + "/"+ "PU_HOUS"+ caseId+ ".jpg";
	String CustIdProofImgPath = Environment.getExternalStorageDirectory()+ FolderName.strFolderName + "/"+ "PU_CUSTID"+ caseId+ ".jpg";
	dbManager.open();
	String query="select * from Tbl_Allotted_Cases where CaseID = '"+caseId+"'";
	Cursor cur=dbManager.selectQuery(query);
	if (cur.getCount()>0) {
		while(!cur.isAfterLast()){
		// Column 14 is compared case-insensitively. Any other value loads no images, but the
		// method still returns true.
		if(cur.getString(14).equalsIgnoreCase("Traced"))
		{
			if(new File(signImgPath).exists()){
				// If the reader returns null here, the toByteArray call throws, and
				// doInBackground's catch reports the case as a failed upload.
				signImg=getImgByteArrayBuffer(signImgPath).toByteArray();
			}
			if(new File(custImgPath).exists()){
				custImg=getImgByteArrayBuffer(custImgPath).toByteArray();
			}
			if(new File(houseImgPath).exists()){
				houseImg=getImgByteArrayBuffer(houseImgPath).toByteArray();
			}
			if(new File(CustIdProofImgPath).exists()){
				CustIdProofImg=getImgByteArrayBuffer(CustIdProofImgPath).toByteArray();
				
			}
		}else if(cur.getString(14).equalsIgnoreCase("HouseLock"))
		{
			if(new File(houseImgPath).exists()){
				houseImg=getImgByteArrayBuffer(houseImgPath).toByteArray();
			}
		}else if(cur.getString(14).equalsIgnoreCase("Untraced"))
		{
			if(new File(houseImgPath).exists()){
				houseImg=getImgByteArrayBuffer(houseImgPath).toByteArray();
			}
		}
		cur.moveToNext();
	}
	}
	cur.close();
	dbManager.close();
	return true;
	
}
	/**
	 * Reads the file one byte at a time through a buffered stream into a growing buffer, and only
	 * logs errors. A failure while opening returns null, and a failure mid-read returns the bytes
	 * read so far.
	 */
	public ByteArrayBuffer getImgByteArrayBuffer(String imgPath) {
		ByteArrayBuffer barb = null;
		try {
			FileInputStream in = new FileInputStream(new File(imgPath));
			BufferedInputStream buf = new BufferedInputStream(in, 1070);
			int current = 0;
			barb = new ByteArrayBuffer(128);
			while ((current = buf.read()) != -1) {
				barb.append((byte) current);
			}
			if (in != null) {
				in.close();
			}
			if (buf != null) {
				buf.close();
			}
		} catch (Exception e) {
			Log.e("Error reading file", e.toString());
		}
		return barb;
	}

	private void showAlertBOX(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(UploadCaseActivity.this);
		builder.setMessage(message)
		       .setCancelable(false)
		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		           }
		       });
		builder.show();
	}
	
	/**
	 * Only the mobile network type is checked, so a device connected through Wi-Fi alone counts as
	 * having no connection.
	 */
	private boolean checkGPRSConnection() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo gprs = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return gprs != null && gprs.isConnected();
	}
	
	@Override
	public void onBackPressed() {
		// Back button is disabled on this screen
	}
}
