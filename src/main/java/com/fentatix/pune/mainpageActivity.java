/*
 * Drives a field worker's home screen: on start it prepares a storage folder, reads the saved
 * worker id, starts location lookup, opens the database singleton and starts the case upload
 * service. Buttons and the menu start background tasks that talk to a remote service and report
 * back through dialogs. DownloadFileAsync runs one of three jobs ("fos", "download" or "update"),
 * chosen by its first argument; it drives a progress dialog picked by DIALOG_PROGRESS and leaves a
 * result code in msgBoxFlag for its UI-thread finish. RemoteDataTask asks whether a newer app
 * version exists and, if so, starts the "update" job.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.fentatix.helperclasses.DbManager;
import com.fentatix.helperclasses.FolderName;
import com.fentatix.helperclasses.Service1;
import com.fentatix.locationservice.GPSGeocodingClass;
import com.fentatix.utils.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class mainpageActivity extends Activity  {
	
		
	/**
	 * Dialog id handed to showDialog and removeDialog: 0 "Connecting", 1 "Downloading", 2
	 * "Updating", matching onCreateDialog. Callers set it before executing DownloadFileAsync,
	 * because onPreExecute reads it at that moment.
	 */
	public static int DIALOG_PROGRESS = 0;
	/**
	 * Built by onCreateDialog and updated by onProgressUpdate, so the task's progress goes to the
	 * dialog most recently created.
	 */
	private ProgressDialog mProgressDialog;
	private String fosId;
	/**
	 * Result code set on the background thread and read in onPostExecute: 0 attendance recorded, 1
	 * cases downloaded, 2 no cases, 4 server failure, 5 update file saved, 6 update download
	 * failed.
	 */
	private int msgBoxFlag;
	private DbManager dbManager; 
	/**
	 * Reply text from the version check; onPostExecute of RemoteDataTask acts only on "true",
	 * "false" or "Exception".
	 */
	private String updateRs;
	private String currentVersion;
	private Dialog updateProgressDialog;
	
	/**
	 * The "update" job writes the downloaded package here, and the installer intent reads the same
	 * path.
	 */
	private String outputFilePath= Environment.getExternalStorageDirectory() + "/FIELD_PDA_HR.apk";
	
	private Button btn_fos;
	private Button btn_testcon;
	private Button btn_download;
	private Button btn_alloted;
	private Button btn_setUp;
	private Button btn_exit;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.app_main);
        
        btn_fos = findViewById(R.id.btn_fos);
        btn_testcon = findViewById(R.id.btn_test);
        btn_download = findViewById(R.id.btn_download);
        btn_alloted = findViewById(R.id.btn_alloted);
        btn_setUp = findViewById(R.id.btn_setUp);
        btn_exit =  findViewById(R.id.btn_exit);
        
      //folder creation 
      	File rootPath = new File(Environment.getExternalStorageDirectory(),FolderName.strRootName);
		if (!rootPath.exists()) {
			rootPath.mkdirs();
		}
		try 
        {
            String path = Environment.getExternalStorageDirectory()+FolderName.strFolderName;
            File root = new File(path);
            if(root.canWrite())
            {
            	// A .nomedia file tells the media scanner to skip this folder; only its presence
            	// matters, not its content.
            	File myfile = new File(root, ".nomedia");
	         	FileWriter fwriter = new FileWriter(myfile);
	         	BufferedWriter bwriter = new BufferedWriter(fwriter);
	         	bwriter.write("aa");
	         	bwriter.close();
            }
         }
         catch (Exception e)
         {
         	
         }
        
        SharedPreferences prefs = getSharedPreferences("ONICRA_PDA",MODE_PRIVATE); 
        // Null when no worker id has been saved; later queries and service calls use it as it
        // stands.
        fosId= prefs.getString("fosID", null);
        
        GPSGeocodingClass objLoc =new GPSGeocodingClass(mainpageActivity.this);
        
        objLoc.activeGPSGeocoder();
        
        // The instance must be created before getInstance is called, so these two calls keep this
        // order.
        DbManager.createInstance(getApplicationContext()); 
        dbManager = DbManager.getInstance();
        
        startService(new Intent(this,CaseUploadingService.class));
        
        // Stays disabled until the test-connection button is pressed, which enables it.
        btn_download.setEnabled(false);
        
        addListenerOnButton();
        
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.tele_menu, menu);
        return true;
	}

	   /* Handles item selections */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		
        switch (item.getItemId()) {
        case R.id.about:
        	about();
            return true;
        case R.id.update:
        	update();
        	return true;
        default:
            return super.onOptionsItemSelected(item);
        }
	}
	
	public void about()
	{	
		Dialog mDialog = new Dialog(this);
		
		mDialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		
		mDialog.setContentView(R.layout.about_dialog);
		mDialog.setTitle("About");
		mDialog.setCancelable(true);
		mDialog.show();
	}
	
	public void update()
	{
		// Only a mobile data connection counts here; see checkGPRSConnection.
		if(checkGPRSConnection())
		{
			new RemoteDataTask().execute();
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(mainpageActivity.this);
			
			builder.setMessage("No Network Connection").setCancelable(false)
			.setPositiveButton("OK",new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) {}
			});
			
			builder.show();
		}
	}
	
	 public void addListenerOnButton() {
		 
		 
		    btn_fos.setOnClickListener(new OnClickListener() {
		 
		    	public void onClick(View v) {
		    
		    		if(checkGPRSConnection())
		    		{
		    			// Dialog 0 ("Connecting") is shown for the attendance job.
		    			DIALOG_PROGRESS =0;
		    	
		    			new  DownloadFileAsync().execute("fos");
		    		}
		    		else
		    		{
		    			showAlertBOX("No GPRS Connection Available , Try Later");
		    		}
		    	
		    	}
		  
		    });
		 
		     btn_testcon.setOnClickListener(new OnClickListener() {
				 
		    	public void onClick(View v) {
		    		if(checkGPRSConnection())
		    		{
		    			DIALOG_PROGRESS =0;
		    			new  DownloadFileAsync().execute("fos");
		    			// Enabled as soon as the task is started, whatever the task's result turns
		    			// out to be.
		    			btn_download.setEnabled(true);
		    		}
		    		else
		    		{
		    			showAlertBOX("No GPRS Connection Available , Try Later");
		    		}		
		    	
		    	}
		  
		    });
		     
		    btn_download.setOnClickListener(new OnClickListener() {
		    	 
		    	public void onClick(View v) {
		    		 
		    		// The database is opened before the network check, so it stays open when no
		    		// connection is found and the alert is shown.
		    		dbManager.open();
		    	
		    		if(checkGPRSConnection())
		    		{
		  	
		    		Cursor cur = dbManager.selectQuery("select CaseID from  Tbl_Allotted_Cases where UserId="+fosId+" and UpdateStatus = '1'");
					
		    		if(cur.getCount()>0)
		    		{	    			
		    			while (!cur.isAfterLast()) 
		    			{
		    				
		    				cur.moveToNext();
		    			}
		    	
		    		}
		    		cur.close();
		   
		    		// delete the already retrieved cases to clean the table for updated cases
		    		
		    		dbManager.DeleteCases("Delete from TBL_Allotted_Cases where UserID = ? and UpdateStatus = '1'", fosId);
		    		
		    		
		    		 DIALOG_PROGRESS =1;
		    		new DownloadFileAsync().execute("download");
		    		// Closing here happens while the task is still running; LoadAllottedCases and
		    		// fillSurvey open the database again themselves.
		    		dbManager.close();
		    		}
		    		else
		    		{
		    			showAlertBOX("No GPRS Connection Available , Try Later");
		    		}
		    		
		    		
		    	}
		 
		    });
		    
		    btn_alloted.setOnClickListener(new OnClickListener() {
				 
		    	public void onClick(View v) {
		    		
		    		Intent i1=new Intent(getBaseContext(),AllocatedCasesActivity.class);
		    		i1.putExtra("fosID", fosId);
		    		startActivity(i1);
		    	}
		  
		    });
		    
		    btn_setUp.setOnClickListener(new OnClickListener() {
				 
		    	public void onClick(View v) {
		    		
		    		Intent i2=new Intent(getBaseContext(),SetUpActivity.class);
		    		startActivity(i2);
		    	}
		  
		    });
		    
		    btn_exit.setOnClickListener(new OnClickListener() {
				 
		    	public void onClick(View v) {
		    		
		    		AlertDialog.Builder builder = new AlertDialog.Builder(mainpageActivity.this);
					
					builder.setMessage("Do you want to Exit?").setCancelable(false)
					.setPositiveButton("Yes",new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int id) {
								
							// Sends the user to the home screen before finishing, because the back
							// key is disabled in onBackPressed.
							Intent homeIntent = new Intent(Intent.ACTION_MAIN);
							homeIntent.addCategory( Intent.CATEGORY_HOME );
							startActivity(homeIntent);
							
							finish();
						}
					}).setNegativeButton("No",new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int id) {
					
							dialog.cancel();
						}
					});
					
							builder.show();
		    	}
		    });
		  }
	 
	 /**
	  * Records the worker's attendance through the remote service. Returns true only when the
	  * reply text equals "User Logged In For Presence" ignoring case; the "Exception" marker and
	  * any other reply give false.
	  */
	 private boolean fosAttendance()
		{
		 				
			Service1 objService = new Service1(); 
			
			Object ojdata = objService.userLog(fosId,"SERVICE_PASSWORD");  
			
			if(ojdata.toString().compareToIgnoreCase("Exception")!=0)
			{
				if (ojdata.toString().equalsIgnoreCase("User Logged In For Presence"))
				{	
				 return true;
				}
				else
				{	
				 return false;
				}
			}
			else
			{	
				return false;
			}
			 
			  
		}
	 /**
	  * Deletes the file at the given path if it exists; the result of delete is not checked.
	  */
	 private void deletefile(String strfile)
	 {
		 File file = new File(strfile);
		 if (file.exists())
		 {
			 file.delete();
		 }
	 }
	 
	 // load alloted cases from server
	 
	 public int LoadAllottedCases() 
		{
				int rt=0;
				 
				Service1 objService = new Service1();
				
				String []strCase= objService.GetAllotted(fosId,"SERVICE_PASSWORD");
		
				if(strCase.length>0)
				 {	
				 	if(strCase[0].compareToIgnoreCase("Exception")!=0)
				 	{
				 		dbManager.open();	
				 		for(int i=0;i<strCase.length;i++)
				 	    {
				 			
				 			String []strRecords =strCase[i].split("\\|", -1);
				 		
				 			dbManager.insertTotbl_alloted_cases("Tbl_Allotted_Cases", strRecords);
				 	    }
				 		dbManager.close();
				 		rt=1;
				 	}
				 	else
				 	{
				 		rt=2;
				 	}
				 }
				 else
				 {
					 rt=0;
				 }
				
		   return rt;
		}
	 
	 /**
	  * For each of this worker's PENDING cases, fetches survey rows from the service and inserts
	  * them. The return value reflects only the last case handled: 1 stored, 2 "Exception" marker,
	  * 0 empty reply; with no pending cases it stays 0.
	  */
	 private int fillSurvey()
	 {
		 int rt=0;
		 dbManager.open(); 
		 Cursor cur=dbManager.selectQuery("Select * From Tbl_Allotted_Cases where UserId=" +fosId+" and casestatus='PENDING'");
		 if(cur.getCount()>0)
		 {  
			 while(!cur.isAfterLast())
			 {
				 // Case id is read from the first column of the SELECT * row.
				 dbManager.DeleteCases("delete From Tbl_Survey where CaseID='" +cur.getString(0)+"'");
				 Cursor cur2=dbManager.selectQuery("Select * From Tbl_Survey where CaseID=='" +cur.getString(0)+"'");
				 if(cur2.getCount()==0)
				 {
					 Service1 objSer= new Service1();
					 String[] strCase=objSer.GetSurvey(cur.getString(0),fosId,"SERVICE_PASSWORD");
					 
					 if(strCase.length>0)
					 { 
						 if(strCase[0].compareToIgnoreCase("Exception")!=0)
					 	 {
						 	for(int i=0;i<strCase.length;i++)
				 	    	{
				 			
						 		String []strRecords =strCase[i].split("\\|", -1);
				 		
						 		dbManager.insertTotbl_survey("Tbl_Survey", strRecords); 
					 
						 	 }
						 rt=1;
					 	}
						 else
						 {
							 rt=2;
						 }
					 }
					 else
					 {
						 rt =0;
					 }
				 }
				 cur2.close();
				 cur.moveToNext();
			 }
			 cur.close();
			 // After the per-case loop, drops survey rows with UpdateStatus '1' whose CaseID
			 // equals Constants.StringUser.
			 dbManager.DeleteCases("delete From Tbl_Survey where CaseID='" + Constants.StringUser + "' and UpdateStatus = '1'");
			 dbManager.close();
			 return rt;
		 }
		 cur.close();
		 dbManager.close();
		 return rt; 
	 }
	 /**
	  * True only when the mobile network is connected; a device on Wi-Fi alone gets false, and
	  * every caller then shows a "no connection" alert.
	  */
	 private boolean checkGPRSConnection()
	 {
		 ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		 
		 NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	
		 return info != null && info.isConnected();
	
	 }
	 
	 public void showAlertBOX(String strMessage)
	 {
		 AlertDialog.Builder builder = new AlertDialog.Builder(mainpageActivity.this);
			
			builder.setMessage(strMessage).setCancelable(false)
			.setPositiveButton("OK",new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) {}
			});
		  builder.show();
	 }
	
	/**
	 * Left empty so the back key does nothing; the Exit button is the only way out of this screen.
	 */
	@Override
	public void onBackPressed()
	{
		 
	}
	
	/**
	 * The job is chosen by the first argument: "fos" records attendance, "download" loads allotted
	 * cases and surveys, "update" downloads the new package. Progress goes to mProgressDialog, and
	 * the outcome to msgBoxFlag.
	 */
	class DownloadFileAsync extends AsyncTask<String, Integer, String> {
	    
	
	    
	    @SuppressWarnings("deprecation")
		@Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	            // Shows the dialog whose id the caller placed in DIALOG_PROGRESS just before
	            // execute.
	            showDialog(DIALOG_PROGRESS);
	    }
	    
	    @Override
	    protected String doInBackground(String... aurl) {
	    	
	    		    	
	    	if(aurl[0].equals("fos"))
	    	{
	    		
	    	try 
	    		   {
		    		 
			        // Steps 1 to 40 at 50 ms each take about two seconds before the service is
			        // called, moving the bar to 40%.
			        int progress=1;
			        while(progress <=40) 
			        {
			           	Thread.sleep(50);
			            publishProgress(progress);
			            progress++;
					}
			        
			        if (fosAttendance())
			        {	
			        	// Continues from 41 up to 100 only after a successful attendance reply; on
			        	// failure the bar stops at 40 and flag 4 is set.
			        	for (int i =progress;i<=100;i++)
			        	{
			        		Thread.sleep(50);
			        		publishProgress(i);
			            }
			        	msgBoxFlag=0;
			        }
			        else
			        {
			        	msgBoxFlag=4;
			        }
			        
	    		    		}
	        
	      			catch (Exception e)
	      				 {
	      				      msgBoxFlag=4;
	      				      Log.d("Progress Bar Fos", String.valueOf(e.getMessage()));
	      				 }
	    	}
	    	else if (aurl[0].equals("download"))
	    	{
	    		 int status=0;
	    		 
	    		try 
	    		{
	    			 int progress=1;
			         // Set first so an early return path still reports "No Case Alloted"; the
			         // branches below overwrite it.
			         msgBoxFlag=2;
	    			
	    			  while(progress <=20) 
	    			  {
						Thread.sleep(50);
						publishProgress(progress);
						progress++;
				    	  }
				    	  
	    			  
	    			  status=LoadAllottedCases();
	    			  
	    			  // Code 1 moves the bar through 21 to 50, fetches surveys if mobile data is
	    			  // still connected, and then finishes 51 to 100.
	    			  if(status==1)
	    			  {
	    				  while(progress <=50) 
	    				  { 
	    					  Thread.sleep(50);
	    					  publishProgress(progress);
	    					  progress++;
	    					} 
	    				  
	    				  if(checkGPRSConnection())
	    				  {
	    				  fillSurvey();
	    				  }
	    					  
	    				  while(progress <=100) 
	    				  {
	    					  Thread.sleep(50);
	    					  publishProgress(progress);
							  progress++;
	    				  }
	    				  msgBoxFlag=1;
	    			  }
	    			  else if (status==2)
				      {
	    				 // On the service "Exception" marker the bar jumps from 20 to 95 and runs
	    				 // to 100 before the timeout message.
	    				 progress=95;
				         msgBoxFlag=4;
				         while(progress <=100) 
				         {
				        	Thread.sleep(50);
				        	publishProgress(progress);
				        	progress++;	
					    }
		        	     
				      }
				      else
				      {
				    	  msgBoxFlag=2;
				    	  while(progress <=100) 
				    	  {
							Thread.sleep(50);
							publishProgress(progress);
							progress++;	
				    	  }
				      }   
	    		}
	    		catch (Exception e)
		    	{
	    			// Any exception, including a thread interrupt during sleep, leads to the
	    			// "Server Timeout" message via flag 4.
	    			if(e!=null)
	    			{
	    			Log.d("Exc", "Error"+e.getMessage());
	    			}
	    			msgBoxFlag=4;
	    		}
	    	  
	    	}
	    	else if (aurl[0].equals("update"))
	    	{
	    		try
	    		{
	    			 int progress=0;
	    			 // Holds the byte count of each read in this branch, not a percentage; the
	    			 // percentage comes from total.
	    			 URL url = new URL("http://pda.fieldapp.example/PDAHRVersion");
	                 URLConnection conexion = url.openConnection();
	                 conexion.connect();
	                 // this will be useful to display download percentage
	                 // might be -1: server did not report the length
	                 
	    			int lenghtOfFile = conexion.getContentLength();
	               
	    			// download the file
	                InputStream input = new BufferedInputStream(url.openStream());
	                OutputStream output = new FileOutputStream(outputFilePath);
	                  
	                byte data[] = new byte[1024];

	                long total = 0;

	                while ((progress = input.read(data)) != -1) {
	                	
	                    total += progress;
	                    
	                    // publishing the progress....
	                    if (lenghtOfFile > 0)
	                    	publishProgress((int)((total*100)/lenghtOfFile));
	                  
	                    output.write(data, 0, progress);
	                    
	                }
	                
	                output.flush();
	                output.close();
	                input.close();
	                
	                // Flag 5 makes onPostExecute hand the saved file to the package installer; any
	                // exception above gives flag 6 instead.
	                msgBoxFlag=5;
	                
	    		}
	    		catch(Exception e)
	    		{
	    			
	    			msgBoxFlag=6;
	    		}
	    	}
	        return null;
	    }
	    
	    @Override
	    protected void onProgressUpdate(Integer... progress) {
	    	// Runs on the UI thread; mProgressDialog is the dialog that onCreateDialog created for
	    	// this task's id.
	    	mProgressDialog.setProgress(progress[0]);
	    	
	    }

	    @SuppressWarnings("deprecation")
		@Override
	    protected void onPostExecute(String unused) {
	    	
	    	// removeDialog discards the managed dialog, so the next showDialog with this id calls
	    	// onCreateDialog again and a fresh dialog starts at zero.
	    	removeDialog(DIALOG_PROGRESS);
	    		    	
	    	
	    	if (msgBoxFlag==0)
	    	{
	    		showAlertBOX("status updated");  
	    
	    		
	    	}else if(msgBoxFlag==2)
	    	{
	    		
	    		showAlertBOX("No Case Alloted");
	    		
	    	}else if(msgBoxFlag==1)
	    	{
	    			    		
	    		AlertDialog.Builder builder = new AlertDialog.Builder(mainpageActivity.this);
				
				builder.setMessage("Cases Downloaded. Do you want to Continue?").setCancelable(false)
				.setPositiveButton("Yes",new DialogInterface.OnClickListener() 
				{	
					
					public void onClick(DialogInterface dialog, int id) 
					{
						Intent i1=new Intent(getBaseContext(),AllocatedCasesActivity.class);
			    		i1.putExtra("fosID", fosId);
			    			startActivity(i1);
					}
					
				}).setNegativeButton("No",new DialogInterface.OnClickListener() 
				{
				
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				
				builder.show(); 
	    	}
	    	else if(msgBoxFlag==4)
	    	{
	    		showAlertBOX("Server Timeout, Please Try Again Later");
	    	} 
	    	else if (msgBoxFlag==5)
	    	{
	    		
	    		Intent intent = new Intent(Intent.ACTION_VIEW);
	    		// The view intent with the package-archive MIME type opens the system installer
	    		// for the file written by the "update" job.
	    		intent.setDataAndType(Uri.fromFile(new File(outputFilePath)),
	    	        "application/vnd.android.package-archive");
	    		startActivity(intent);
	    	}
	    	else if (msgBoxFlag==6)
	    	{
	    		showAlertBOX("Downlaoding Failed");
	    	}
	    }
	}
	 
	 @Override
	 protected Dialog onCreateDialog(int id) {
	       
		
	    	// The ids match DIALOG_PROGRESS; the three dialogs differ only in their message, and
	    	// each is stored in mProgressDialog for progress updates.
	    	switch(id) {
	           case 0:
	               mProgressDialog = new ProgressDialog(this);
	               mProgressDialog.setMessage("Connecting.....");
	               mProgressDialog.setIndeterminate(false);
	               mProgressDialog.setMax(100);
	               mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	               mProgressDialog.setCancelable(true);
	               mProgressDialog.show();
	               return mProgressDialog;
	           case 1:
	                mProgressDialog = new ProgressDialog(this);
	                mProgressDialog.setMessage("Downloading.....");
	                mProgressDialog.setIndeterminate(false);
	                mProgressDialog.setMax(100);
	                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	                mProgressDialog.setCancelable(true);
	                mProgressDialog.show();
	                return mProgressDialog;
	               
	           case 2:
		                mProgressDialog = new ProgressDialog(this);
		                mProgressDialog.setMessage("Updating.....");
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
	 

     /**
      * Left empty, so a reused dialog keeps its old state; removeDialog after each task prevents
      * that reuse.
      */
     @Override
     protected void onPrepareDialog(int id, Dialog dialog) {
     }

	 /**
	  * Asks the remote service whether an update exists for the version string in resources, then
	  * offers the update in a dialog.
	  */
	 private class RemoteDataTask extends AsyncTask<Void, Void, Void> 
	 {				   
	     @Override  
	     protected Void doInBackground(Void... params) {  
		  try
		  {
		     Service1 objService = new Service1(); 
		     
		     currentVersion=getResources().getString(R.string.version);
		  	
		  	 updateRs=objService.updateApp(currentVersion).toString();
		 }catch(Exception e){}
	           return null;  
	  }  
	     
	     @Override  
	  protected void onPreExecute() {  
	      updateProgressDialog = ProgressDialog.show(mainpageActivity.this,   
	        "",  
	        "Loading...",   
	        true);  
	      super.onPreExecute();  
	  } 
	   
	     @Override  
	  protected void onProgressUpdate(Void... values) {  
	      super.onProgressUpdate(values);  
	  } 
	      
	     @Override  
	  protected void onPostExecute(Void result) {  
	       
	      // hide progress dialog  
	   	 updateProgressDialog.dismiss();  
		  		
	   	 // Only "true", "false" and "Exception" (ignoring case) produce a dialog; any other reply
	   	 // just closes the loading dialog.
	   	 if (updateRs.equalsIgnoreCase("true"))
		  	{
		  		AlertDialog.Builder builder = new AlertDialog.Builder(mainpageActivity.this);
		  		builder.setMessage("New Version  . Do you want to update it ?") 				
		  		.setCancelable(false)
		  		.setPositiveButton("Update",new DialogInterface.OnClickListener() 
		  		{				
		  			public void onClick(DialogInterface dialog, int id) 
		  			{
		  				// Selects the "Updating" dialog before the update job starts, since
		  				// DownloadFileAsync reads this id in onPreExecute.
		  				DIALOG_PROGRESS = 2;
		  				new DownloadFileAsync().execute("update");	
		  			}
		  		}).setNegativeButton("Not now",new DialogInterface.OnClickListener() 
		  		{			
		  			public void onClick(DialogInterface dialog, int id) 
		  			{
		  				dialog.cancel();				
		  			}
		  		});			
		  		builder.show();
		  		
		  	}
	    	else if (updateRs.equalsIgnoreCase("false"))
	    	{
	    		AlertDialog.Builder builder = new AlertDialog.Builder(mainpageActivity.this);
		  		builder.setMessage("No Update Available") 				
		  		.setCancelable(false)
		  		.setPositiveButton("OK",new DialogInterface.OnClickListener() 
		  		{				
		  			public void onClick(DialogInterface dialog, int id) 
		  			{
		  			}
		  		});			
		  		builder.show();	
	    	}
	    	else if (updateRs.equalsIgnoreCase("Exception"))
	    	{
	    		AlertDialog.Builder builder = new AlertDialog.Builder(mainpageActivity.this);
		  		builder.setMessage("Network Connection Failure") 				
		  		.setCancelable(false)
		  		.setPositiveButton("OK",new DialogInterface.OnClickListener() 
		  		{				
		  			public void onClick(DialogInterface dialog, int id) 
		  			{
		  			}
		  		});			
		  		builder.show();	
	    	}
	 }  
	 }
	 
	
}
