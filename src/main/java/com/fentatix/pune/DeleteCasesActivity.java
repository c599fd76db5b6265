/*
 * Lists the logged-in user's pending allotted cases from the local database as a table of checkbox
 * rows, then deletes the ticked ones. On confirmation, a background task walks the ticked cases.
 * For each one it first reports the deletion to the web service, and only on success removes the
 * case's database rows and image files. caseList links each checkbox to its case ID and is filled
 * while rows are built. msgBoxFlag carries the result from the background thread to onPostExecute,
 * which picks the closing message.
 */
package com.fentatix.pune;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fentatix.helperclasses.DataStorageClass;
import com.fentatix.helperclasses.DbManager;
import com.fentatix.helperclasses.FolderName;
import com.fentatix.helperclasses.Service1;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DeleteCasesActivity extends Activity{
private Button btnDeleteBack,btnDeleteCases;
private TableRow tr,trHead;
private TableLayout deleteCasesTable;
/**
 * One entry per data row, in the order the rows were added, pairing the case ID with its checkbox;
 * the delete button and the background task both read selections from here.
 */
private List<DataStorageClass> caseList = new ArrayList<DataStorageClass>();
/**
 * msgBoxFlag holds the outcome code: 0 means no mobile connection, 1 means every processed case
 * succeeded, 2 means at least one case failed or an exception occurred.
 */
private int i,msgBoxFlag;
private String caseID,fosId;
private DbManager dbManager;
private ProgressDialog mProgressDialog;
/**
 * Must equal the case label handled in onCreateDialog, which builds the progress dialog for id 0.
 */
public static int DIALOG_PROGRESS = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.app_delete_cases);
		deleteCasesTable = findViewById(R.id.delete_table);
		btnDeleteBack=findViewById(R.id.btn_delete_back);
		btnDeleteCases=findViewById(R.id.btn_delete);
		
		//Reading the logged-in FOS ID from shared preferences
		SharedPreferences appPrefs=getSharedPreferences("ONICRA_PDA", MODE_PRIVATE);
		// Defaults to null when the key has never been stored; the value is also sent to the web
		// service in deleteCasesDataSet.
		fosId=appPrefs.getString("fosID",null);
		//Creating DB connection
		DbManager.createInstance(getApplicationContext());
		dbManager = DbManager.getInstance();
		//Adding table header row
		addTable();
		dbManager.open();
		i=1;
		// Columns are read by position: 0 is the case ID, and 3, 9, 8, 24 and 17 fill the Client,
		// Location, Applicant Name, Case No and Address columns, in the header's order.
		Cursor cur=dbManager.selectQuery("select * from  Tbl_Allotted_Cases where UserId="+fosId+" and CaseStatus='PENDING'");
		// The loop starts reading at the cursor's current row without calling moveToFirst, so
		// selectQuery must return a cursor already on its first row.
		if (cur.getCount() > 0) {
			while (!cur.isAfterLast()) {
				caseID=cur.getString(0);
				tr=addRowInTableLayout();
				tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_shape));
				// The checkbox goes in first so it lines up under the "Select" header; this also
				// registers the case in caseList.
				addCheckbox(tr,caseID);
				// i starts at 1, so the SN column numbers rows 1, 2, 3 and so on.
				addTextView(tr, new TextView(this), Integer.toString(i));
				addTextView(tr, new TextView(this), cur.getString(3));
				addTextView(tr, new TextView(this), cur.getString(9));
				addTextView(tr, new TextView(this), cur.getString(8));
				addTextView(tr, new TextView(this), cur.getString(24));
				addTextView(tr, new TextView(this), cur.getString(17));
				//Calling RowClickListner
				rowClickListener(tr,caseID);
				deleteCasesTable.addView(tr);
				cur.moveToNext();
				i++;
			}
		}
		else{
			//Show a msg if no records found
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// With no pending rows there is nothing to select, so OK closes the activity.
			builder.setMessage("No Case to delete")
			.setCancelable(false)
			.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					DeleteCasesActivity.this.finish();
				}
			});
			builder.show();
		}
		cur.close(); 	
		dbManager.close();
		btnDeleteBack.setOnClickListener(new View.OnClickListener() 
		{
		    public void onClick(View v) 
		    {
		    	DeleteCasesActivity.this.finish();	    	
		    }
		});
		//On delete btn calling
		btnDeleteCases.setOnClickListener(new View.OnClickListener() 
		{
		    public void onClick(View v) 
		    {
		    	// Counts the ticked boxes. With 3 ticked the prompt reads "Do you want to Delete
		    	// these 3 Cases"; with none, only a reminder is shown.
		    	int flag=0;
		    	for (int i=0; i<caseList.size(); i++){
		    		if(caseList.get(i).getCb().isChecked()){
		    			flag++;
		    		}
		    	}
		    	if(flag==0){
		    		//Alert box
		    		showAlertBOX("Please select atleast one case");
		    	}
		    	else{
		    		AlertDialog.Builder builder = new AlertDialog.Builder(DeleteCasesActivity.this);
					builder.setMessage("Do you want to Delete these "+flag+" Cases")
					.setCancelable(false)
					.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The String argument is not read by the task; all its input comes
							// from caseList.
							new ProgressBarAsync().execute(new String[]{""});
						}
					})
					.setNegativeButton("No",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					builder.show();
		    	}
			}
		});
	}
	//RowClickListner Method Defination
	private void rowClickListener(TableRow tr, final String caseId){
		tr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Records the clicked case in the shared caseID field, then highlights only this
				// row.
				caseID=caseId;
				int selRowIndex=deleteCasesTable.indexOfChild(v);
				deleteCasesTable.getChildAt(deleteCasesTable.indexOfChild(v)).setBackgroundDrawable(getResources().getDrawable(R.drawable.row_shape));
				// Starts at 1 so the header at index 0 keeps its own background while the other
				// data rows are reset.
				for (int i=1; i<deleteCasesTable.getChildCount(); i++){
					if (i!=selRowIndex)			
					deleteCasesTable.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_shape));
				}				
			}
		});
	}
	
	//Adding table header row
		private void addTable(){
			trHead=new TableRow(this);
			trHead.setPadding(0, 0, 0, 0);
			trHead.setBackgroundColor(Color.GRAY);
			TableRow.LayoutParams trParams= new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			trHead.setLayoutParams(trParams);
			trHead.setBackgroundDrawable(getResources().getDrawable(R.drawable.head_text));
	     		
			addTextView(trHead,new TextView(this),"Select");
			addTextView(trHead,new TextView(this),"SN.");
			addTextView(trHead,new TextView(this),"Client");
			addTextView(trHead,new TextView(this),"Location");
			addTextView(trHead,new TextView(this),"Applicant Name");
			addTextView(trHead,new TextView(this),"Case No");
			addTextView(trHead,new TextView(this),"Address");
			
			deleteCasesTable.addView(trHead);
		}
		
		/**
		 * Each call appends a wrap-content cell to the end of the row, so the order of calls fixes
		 * the column order.
		 */
		public void addTextView(TableRow tr,TextView t,String viewdata)
		   {
		    t.setText(viewdata);
		    TableRow.LayoutParams tvHeadParams = new TableRow.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		    t.setLayoutParams(tvHeadParams);
		    t.setTextColor(Color.BLACK);
		    t.setPadding(5, 5, 5,5);
		    tr.addView(t);
		   }
		
		public TableRow addRowInTableLayout(){
			TableRow tr= new TableRow(this);
			tr.setPadding(0, 0, 0, 0);
			TableRow.LayoutParams trParams= new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			tr.setLayoutParams(trParams);
			return tr;
		}
		
		public void addCheckbox(TableRow tr,String caseId){
			CheckBox cb=new CheckBox(this);
			TableRow.LayoutParams ly = new TableRow.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			cb.setPadding(5, 5, 5,5);
			cb.setLayoutParams(ly);
			tr.addView(cb);
			// Rows and caseList entries are added together, so the list index matches the data row
			// order.
			caseList.add(new DataStorageClass(caseId,cb));
		}
	
		private void showAlertBOX(String msg) {
			// Alert box
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(msg)
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

								}
							});
			builder.show();
		}
		
		@Override
		protected Dialog onCreateDialog(int id) {
			// Id 0 builds a horizontal bar with a maximum of 100 and stores it in mProgressDialog,
			// which onProgressUpdate writes to; any other id yields no dialog.
			switch (id) {
				case 0:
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
		
		private boolean checkGPRSConnection(){
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			// Only the mobile network type is checked, so a device with no mobile NetworkInfo, or
			// one connected only another way, gets false.
			NetworkInfo gprs = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (gprs == null)
				return false;
			if (gprs.isConnected())
				return true;
			else if (!gprs.isConnected())
				return false;
			return false;
		}
		
		class ProgressBarAsync extends AsyncTask<String, String, String> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog is created here, before doInBackground publishes any progress, so
				// mProgressDialog is set when onProgressUpdate first runs.
				showDialog(DIALOG_PROGRESS);
			}

			@Override
			protected String doInBackground(String... params) {
				int i;
				try {
					// The bar moves from 1 to 20 over about two seconds and then pauses during the
					// network work. The loop leaves i at 21, and the final loop resumes from
					// there.
					for (i = 1; i <= 20; i++) {
						Thread.sleep(100);
						publishProgress("" + i);
					}

					for(int j=0; j<caseList.size(); j++)
					{
						if(caseList.get(j).getCb().isChecked())
						{
							// The connection is checked before each ticked case. When it is down,
							// the flag becomes 0 and the remaining cases are skipped, while cases
							// already deleted stay deleted.
							if(checkGPRSConnection() == false)
							{
								msgBoxFlag=0;
								break;
							}
							else
							{
								// Local data is removed only after the server accepts the case, so
								// a rejected case stays on the device.
								if (deleteCasesDataSet(caseList.get(j).getCaseId()))
								{
									deleteCasesLocally(caseList.get(j).getCaseId());
									// A failure of an earlier case is kept, so the message shows it.
									if (msgBoxFlag != 2)
										msgBoxFlag=1;
								}	
								else
									msgBoxFlag=2;
							}
						}
					}
				
					// Fills the remaining 80 steps (21 to 100) at 50 ms each.
					for (; i <= 100; i++) {
						Thread.sleep(50);
						publishProgress("" + i);
					}
				} catch (Exception ex) {
					System.out.println(ex);
					// An exception also skips the rest of the progress loop; onPostExecute still
					// runs and shows the failure message.
					msgBoxFlag=2;
					Log.d("Exc", String.valueOf(ex.getMessage()));
				}
				return null;

			}

			@Override
			protected void onProgressUpdate(String... progress) {
				// Progress values travel as strings, so they are parsed back to ints here.
				mProgressDialog.setProgress(Integer.parseInt(progress[0]));
			}

			/*Shows the outcome once the progress bar finishes*/
			@Override
			protected void onPostExecute(String unused) {
				dismissDialog(DIALOG_PROGRESS);
				
				// With no connection the user stays on this screen. The other two outcomes open
				// mainpageActivity when OK is pressed.
				if(msgBoxFlag==0) {
					showAlertBOX("No GPRS Connection Available , Try Later");
				}
				else if (msgBoxFlag==1)
				{
					// Alert box
					AlertDialog.Builder builder = new AlertDialog.Builder(DeleteCasesActivity.this);
					builder.setMessage("Case Deleted")
					.setCancelable(false)
					.setPositiveButton("OK",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									Intent intent=new Intent(getBaseContext(),mainpageActivity.class);
									startActivity(intent);
								}
							});
					builder.show();
				}
				else if(msgBoxFlag==2)
				{
					// Alert box
					AlertDialog.Builder builder = new AlertDialog.Builder(DeleteCasesActivity.this);
					builder.setMessage("Problem in uploading cases, Probably GPRS Connection Lost OR Server Timeout")
					.setCancelable(false)
					.setPositiveButton("OK",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									Intent intent=new Intent(getBaseContext(),mainpageActivity.class);
									startActivity(intent);
								}
							});
					builder.show();
				}
			}
		}
		
		//Device back button is disabled
		public void onBackPressed() {
		 //do nothing
		}
		
		/**
		 * Removes the case from both tables, then removes up to six image files. Each name is a
		 * prefix plus the case ID plus .jpg, so case 42 gives PU_SIGN42.jpg, PU_CUST42.jpg and so
		 * on, under the external storage root followed by FolderName.strFolderName.
		 */
		public void deleteCasesLocally(String caseId)
		{
			// Delete from AllottedTable
			dbManager.DeleteCases("Delete from Tbl_Allotted_Cases Where CaseId="+caseId);
			// Delete from SurveyTable
			dbManager.DeleteCases("Delete from Tbl_Survey Where CaseId="+caseId);
			deletefile(Environment.getExternalStorageDirectory()
					+ FolderName.strFolderName + "/PU_SIGN" + caseId + ".jpg");
			deletefile(Environment.getExternalStorageDirectory()
					+ FolderName.strFolderName + "/PU_CUST" + caseId + ".jpg");
			deletefile(Environment.getExternalStorageDirectory()
					+ FolderName.strFolderName + "/PU_HOUS" + caseId + ".jpg");
			
			deletefile(Environment.getExternalStorageDirectory()
					+ FolderName.strFolderName + "/PU_CUSTID" + caseId + ".jpg");
			deletefile(Environment.getExternalStorageDirectory()
					+ FolderName.strFolderName + "/PU_LOC" + caseId + ".jpg");
			deletefile(Environment.getExternalStorageDirectory()
					+ FolderName.strFolderName + "/PU_ADDID" + caseId + ".jpg");
			
		}
		
		/**
		 * A missing file is skipped; a failed delete is only printed and is not reported to the
		 * caller.
		 */
		private void deletefile(String file) {
			File f1 = new File(file);
			if (f1.exists()) {

				boolean success = f1.delete();
				if (!success) {
					System.out.println("Deletion failed.");
				} else {
					System.out.println("File deleted.");
				}
			}
		}
		
		/**
		 * Builds one "^"-separated record from the case row and sends it to setAlloted. The record
		 * holds the current time four times, the literal "Deleted Case", and columns 15, 0, 31,
		 * 30, 32 and 33. If several rows match, the last one wins; if none match, an empty string
		 * is sent.
		 */
		public boolean deleteCasesDataSet(String caseId)
		{
			String strAlloted="";
			// The database is opened here because onCreate closed it after loading the rows.
			dbManager.open();
			Cursor cur_alloted= dbManager.selectQuery("select * from Tbl_Allotted_Cases where CaseID = '"+caseId+"'");
			if(cur_alloted.getCount()>0){
				while(!cur_alloted.isAfterLast()){
					// getCurrentDateTime is called separately for each timestamp, so the values
					// can differ when a second boundary passes while the string is built.
					strAlloted=getCurrentDateTime()+"^"+getCurrentDateTime()+"^Deleted Case^"+cur_alloted.getString(15)+"^"+getCurrentDateTime()+"^"+cur_alloted.getString(0)+"^"+getCurrentDateTime()+"^"+cur_alloted.getString(31)+"^"+cur_alloted.getString(30)+"^"+cur_alloted.getString(32)+"^"+cur_alloted.getString(33);
					cur_alloted.moveToNext();
				}
			}
			cur_alloted.close();
			
			//Calling Web service
			Service1 service=new Service1();
			Boolean isSubmitted;
			// No image data is sent with the deletion; all six image arguments are null.
			byte[] signImg=null;
			byte[] custImg=null;
			byte[] houseImg=null;
			byte[] CustIdProofImg=null;
			byte[] LocImg=null;
			byte[] AddressIdProofImg=null;
			Object res = service.setAlloted(strAlloted, signImg, custImg, houseImg,CustIdProofImg,LocImg,AddressIdProofImg, fosId,"123456",getApplicationContext());
			// A reply of "Exception", or anything other than "true" (ignoring case), counts as a
			// failed submission.
			if (res.toString().equalsIgnoreCase("Exception")) {
				isSubmitted = false;
			} else {
				isSubmitted = res.toString().equalsIgnoreCase("true");
			}
			return isSubmitted;
		}
		
		/**
		 * Builds a day/month/year time stamp where only the day is zero-padded. For example, day 5
		 * of the third month at 14:07:09 gives "05/Mar/<year> 2:7:9 PM".
		 */
		private String getCurrentDateTime(){
			String date="";
			String[] monthName={"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
			Calendar calendar= Calendar.getInstance();
			int year=calendar.get(Calendar.YEAR);
			String monthStr=monthName[calendar.get(Calendar.MONTH)];
			String dateStr;
			int date1=calendar.get(Calendar.DATE);
			if (date1<10){
				dateStr="0"+date1;
			}
			else{
				dateStr=Integer.toString(date1);
			}
			// HOUR runs from 0 to 11, so noon and midnight both give 0, which is shown as 12.
			int hour=calendar.get(Calendar.HOUR);
			if(hour==0){
				hour=12;
			}
			int minute=calendar.get(Calendar.MINUTE);
			int second=calendar.get(Calendar.SECOND);
			String am_pm;
			if (calendar.get(Calendar.AM_PM)==Calendar.AM)
				am_pm="AM";
			else
				am_pm="PM";
			date=dateStr+"/"+monthStr+"/"+year+" "+hour+":"+minute+":"+second+" "+am_pm;
			return date;
		}
}
