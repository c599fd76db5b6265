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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TableLayout;

import com.fentatix.helperclasses.DataStorageClass;
import com.fentatix.helperclasses.DbManager;
import com.fentatix.helperclasses.UploadCases;
import com.fentatix.viewclasses.CreateTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists PENDING cases with one checkbox each, then deletes the checked ones on the server and
 * locally while a progress dialog runs.
 */
public class AdminDeleteCasesActivity extends Activity {

	private TableLayout adminDeleteCasesTable;
	private List<DataStorageClass> caseList = new ArrayList<DataStorageClass>();
	private Button adminBtnDeleteBack;
	private Button adminBtnDeleteCases;
	private DbManager dbManager;
	private String fosId;
	private int msgBoxFlag;		//flag for checking upload ALERT BOX, 0 for GPRS ,1 for Success, 2 for Failure
	private int i;
	private UploadCases uc;
	/**
	 * Must stay equal to the case label handled in onCreateDialog.
	 */
	public static int DIALOG_PROGRESS = 0;	//PROGRESS DIALOG BAR
    private ProgressDialog mProgressDialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_admin_delete_cases);

		adminDeleteCasesTable = findViewById(R.id.admin_deletecases_table);
		adminBtnDeleteBack = this.findViewById(R.id.btn_admin_deletecases_back);
		adminBtnDeleteCases = this.findViewById(R.id.btn_admin_deletecases_delete);
		
		// fosId stays null when no user ID has been saved; it is then passed on to the delete call
		// as null.
		SharedPreferences prefs = this.getSharedPreferences("ONICRA_PDA", MODE_PRIVATE);				//GETTING USER ID OF LOGGED IN USER
        fosId = prefs.getString("fosID",null);

		// Creating a New Database Manager Object
		DbManager.createInstance(this.getApplicationContext());
		// createInstance must come before getInstance, which returns the shared manager.
		dbManager = DbManager.getInstance();
		
		//OBJECT TO CREATE TABLE LAYOUT
		CreateTable ct = new CreateTable();
		adminDeleteCasesTable.addView(ct.addHeadRowInTable(getApplicationContext(), "Select", "SN.", "FOS", "Client", "Location", "Applicant Name", "Case No", "Address"));

		// Query to get pending cases together with their users
		dbManager.open();
		// Serial numbers start at 1 because the header row already sits at table index 0.
		i=1;
		// Column indexes below count positions in the joined row, user master columns first and
		// then allotted case columns. Adding or reordering a column in either table shifts them.
		Cursor cur = dbManager.selectQuery("select * from tbl_user_master as a join Tbl_Allotted_Cases as b on a.userid = b.UserID where b.CaseStatus='PENDING'");
		// Rows are read before any move, so the cursor must already be on its first row.
		if (cur.getCount() > 0) {			//CHECK IF CASES PRESENT
			while (cur.isAfterLast() == false) {	//POPULATING CASES DATA IN TABLE VIEW
				CheckBox cb = new CheckBox(this);
				// caseList follows table order, so entry n belongs to data row n+1.
				caseList.add(new DataStorageClass(cur.getString(3), cb)); // KEEPING CASE ID AND CHECKBOX POINTER IN ARRAY LIST
				adminDeleteCasesTable.addView(ct.addRowInTable(getApplicationContext(), cb, Integer.toString(i), cur.getString(1), cur.getString(6), cur.getString(12), cur.getString(11), cur.getString(27), cur.getString(20)));
				cur.moveToNext();
				i++;
			}
		}
		else
		{
			//TO DISPLAY NO CASE ALERT BOX
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("No Case to delete")
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									AdminDeleteCasesActivity.this
											.finish();

								}
							});

			// Not cancelable, so OK is the only way out, and it closes the screen because there is
			// nothing to delete.
			builder.show();
		}
		cur.close();
		dbManager.close();
		
		//ONCLICK EVENT FOR BACK BUTTON
		adminBtnDeleteBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//ONCLICK EVENT FOR DELETING SELECTED CASES
		adminBtnDeleteCases.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// flag counts the checked boxes, and that count is what the confirm message shows.
				int flag = 0;
				for (int i = 0; i < caseList.size(); i++) {
					if (caseList.get(i).getCb().isChecked()) {
						flag++;
					}
				}
				if (flag == 0)					//CHECK IF NO CASE SELECTED
					showAlertBOX("Please select atleast one case");
				else							//SOME CASE IS SELECTED
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(
							AdminDeleteCasesActivity.this);
					builder.setMessage(
							"Do you want to Delete these " + flag
									+ " Cases")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int id) {

											uc = new UploadCases();

											//ASYNC THREAD FOR CASE DELETION
											new ProgressBarAsync().execute("");
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int id) {
											dialog.cancel();
										}
									});

					builder.show();

				}
			}
		});

	}

	//METHOD TO SHOW ALERT BOX WITH CUSTOM MESSAGE ,WAVES ON CLICK
	public void showAlertBOX(String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(AdminDeleteCasesActivity.this);
		builder.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								//DO NOTHING

							}
						});

		builder.show();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
        switch (id) {
        // Stays equal to DIALOG_PROGRESS. showDialog builds this dialog once and reuses it on
        // later calls.
        case 0: //DIALOG_PROGRESS
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Wait.....");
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
	
	
	//--GPRS CHECK - CHECKING INTERNET CONNECTION AVAILABLE OR NOT-----------
	private boolean checkGPRSConnection(){
		// Only the mobile data network is checked, so a Wi-Fi connection alone counts as no
		// connection.
		ConnectivityManager connManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo gprs = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return gprs != null && gprs.isConnected();
	}
	
	/**
	 * doInBackground runs on a worker thread. The pre, progress and post callbacks run on the UI
	 * thread, which is why dialogs are touched only there.
	 */
	class ProgressBarAsync extends AsyncTask<String, String, String> 
	{
		protected void onPreExecute() 
		{
			super.onPreExecute();
			showDialog(DIALOG_PROGRESS);
		}
		
		// This runs in background 
		protected String doInBackground(String... aurl) 
	    {
	        try {
	        	
	        	//PROGRESS BAR CODE SET OF LOOP
	        	int pb;
                // 20 steps of 100 ms give about 2 s before any deletion. pb leaves this loop at 21
                // and the second loop continues from there.
                for (pb = 1; pb <= 20; pb++) 
                {
                    Thread.sleep(100);
                    publishProgress(""+pb);
                    
                }
                
                for (int i = 0; i < caseList.size(); i++) 
				{									//LOOP TILL SIZE OF CASELIST 
						if (caseList.get(i).getCb().isChecked())		//IF CASE IS SELECTED
						{	
							// The connection is checked before each selected case. When it is
							// lost, the remaining cases are skipped and flag 0 is reported.
							if(checkGPRSConnection()==false)			//NO INTERNET
								{
									msgBoxFlag=0;			//CASE 0 FOR INTERNET
									break;
								}
							else
							{
								// The local row is removed only after the server reports success,
								// so a failed case stays in the local table.
								if(uc.deleteCasesDataSet(dbManager, caseList.get(i).getCaseId(), fosId, AdminDeleteCasesActivity.this))			//WEBSERVICE CALL FOR CASE DELETE
								{
										uc.deleteCasesLocally(dbManager, caseList.get(i).getCaseId());
										if (msgBoxFlag != 2)	// AN EARLIER FAILURE IS KEPT
											msgBoxFlag=1;		//FLAG 1 SUCCESS CASE UPLOAD
								}
								else
								{
									msgBoxFlag=2;			//FLAG 2 FAILURE CASE UPLOAD
								}
							}
						}
				}
                
                
                //PROGRESS BAR CODE SET OF LOOP
                for (; pb <= 100; pb++) 
                {
                    // Steps 21 to 100 at 50 ms each add 80 × 50 = 4 s.
                    Thread.sleep(50);
                    publishProgress(""+pb);
                    
                }
	        } catch (Exception e) {
	        	// Any exception ends the work early and is reported as a failure.
	        	System.out.println(e);
	        	msgBoxFlag=2;
	          Log.d("Exc",String.valueOf(e.getMessage()));
	        }
	        return null;
	    }

		@Override
	    protected void onProgressUpdate(String... progress) {
	         // Only numeric strings may be published, since each one is parsed back to an int.
	         mProgressDialog.setProgress(Integer.parseInt(progress[0]));
	    }
		
// Called once the background activity has completed
	    protected void onPostExecute(String unused) 
	    {
	    	// The progress dialog is removed before the result dialog replaces it.
	    	dismissDialog(DIALOG_PROGRESS);
	    	
	    	
	    	if(msgBoxFlag==0)	//NO GPRS
			{
	    		showAlertBOX("No GPRS Connection Available , Try Later");
			}
			else if(msgBoxFlag==1)	//CASE DELETED
			{
				//DISPLAY ALERT BOX FOR CASE DELETE
				AlertDialog.Builder builder = new AlertDialog.Builder(
						AdminDeleteCasesActivity.this);
				builder.setMessage(
						"Case Deleted")
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										AdminDeleteCasesActivity.this
												.finish();
									}
								});

				builder.show();

			}
			else if(msgBoxFlag==2)	//SERVER TIMEOUT
			{
				//DISPLAY ALERT BOX FOR CASE UPLOAD FAILURE
				AlertDialog.Builder builder = new AlertDialog.Builder(
						AdminDeleteCasesActivity.this);
				builder.setMessage(
						"Problem in uploading cases, Probably GPRS Connection Lost OR Server Timeout")
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										
										// This starts the main page but leaves this activity on
										// the back stack.
										Intent intent = new Intent(getBaseContext() , mainpageActivity.class);
										startActivity(intent);

									}
								});

				builder.show();
			}
	    }
	}
}
