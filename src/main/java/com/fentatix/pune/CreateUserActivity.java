/*
 * Registers the one user the device allows. The submit handler checks for a mobile data
 * connection, requires all three fields, compares the two passwords ignoring case and refuses if
 * tbl_user_master already has a row, then starts a background task. That task fakes progress in 50
 * ms steps, fetches the user's details from the remote service and stores each returned record
 * locally. The task passes its outcome through the shared msgBoxFlag field, which onPostExecute
 * reads to show either a success dialog leading to the login screen or an "Invalid User" toast.
 */
package com.fentatix.pune;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fentatix.helperclasses.DbManager;
import com.fentatix.helperclasses.Service1;

public class CreateUserActivity extends Activity {
	
	private EditText loginName, password, retypePassword;
	private Button submit, reset;
	private DbManager dbManager;
	private ProgressDialog mProgressDialog;
	private String pwd, rePwd,fosId,UserName;
	/**
	 * Set by the background task to 0 on success or 1 on failure and read in onPostExecute; if the
	 * task ends before setting it, it keeps its last value, which starts at 0.
	 */
	private int msgBoxFlag;
	private Button Back;
	/**
	 * Matches case 0 in onCreateDialog, the "Connecting" progress dialog.
	 */
	public static int DIALOG_PROGRESS = 0;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_admin_create_user);
		loginName = findViewById(R.id.admin_loginname);
		password = findViewById(R.id.admin_password);
		retypePassword = findViewById(R.id.admin_retype_password);
		submit = findViewById(R.id.btn_admin_submit);
		reset = findViewById(R.id.btn_admin_reset);
		
		// The instance must be created with the application context before getInstance can return
		// it.
		DbManager.createInstance(getApplicationContext());
		dbManager = DbManager.getInstance();

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pwd = password.getText().toString();
				rePwd = retypePassword.getText().toString();
				UserName=loginName.getText().toString();
				if (checkGPRSConnection()){
					if (loginName.getText().toString().equals("")
							|| pwd.equals("") || rePwd.equals("")) {
						showAlertBOX("Please Fill all the Fields");
						return;
					}
					// The match ignores case, so "Abc" and "abc" are accepted as the same
					// password.
					if (pwd.equalsIgnoreCase(rePwd)) {
						// A row already in the local user table blocks a second registration.
						if (checkUserId()){
							showAlertBOX("Only one user is allowed");
						}
						else{
							// "fos" is the only argument doInBackground acts on; any other value
							// returns null without touching msgBoxFlag.
							new DownloadFileAsync().execute("fos");
						}
					} else {
						password.setText("");
						retypePassword.setText("");
						showAlertBOX("Password Mismatch");
						
					}
				}else{
					showAlertBOX("No GPRS Connection Available , Try Later");
				}
				
			}
		});

		reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loginName.setText("");
				password.setText("");
				retypePassword.setText("");
			}
		});
	

	}

	class DownloadFileAsync extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_PROGRESS);

		}

		@Override
		protected String doInBackground(String... prmt) {
			
			
			int count = 0;
			String Strflag = prmt[0];
			try {
				
				
				if (Strflag.equals("fos"))
				{
					// Steps 1 to 40 run before the service call and the loops after it continue
					// from 41 to 100, so the bar reaches 100 on both outcomes after about 5
					// seconds of sleeping plus the service time.
					for (count = 1; count <= 40; count++) {
						Thread.sleep(50);
						publishProgress(count);
					}
					boolean flag = CheckUser();
					if (flag) {
						for (; count <= 100; count++) {
							Thread.sleep(50);
							publishProgress(count);
						}
						msgBoxFlag = 0;
						return null;
					} else {
						for (; count <= 100; count++) {
							Thread.sleep(50);
							publishProgress(count);
						}
						msgBoxFlag = 1;
						return null;
					}
				}
				
				

			} catch (Exception e) {
				Log.d("Progress Bar Fos", e.getMessage());
			}

			return null;
		}

		/**
		 * Runs on the UI thread; mProgressDialog was assigned by onCreateDialog when onPreExecute
		 * called showDialog.
		 */
		protected void onProgressUpdate(Integer... values) {

			// setting current progress to the dialog
			mProgressDialog.setProgress(values[0]);

		}

		@Override
		protected void onPostExecute(String s) {
			
				// removeDialog discards the managed dialog, so the next showDialog builds a fresh
				// one through onCreateDialog and reassigns mProgressDialog.
				removeDialog(DIALOG_PROGRESS);
				if (msgBoxFlag == 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							CreateUserActivity.this);
					builder.setMessage("User Created Sucessfully")
							.setCancelable(false)
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											Intent intent = new Intent(
													getBaseContext(),
													LoginActivity.class);
											startActivity(intent);
										}
									});
					builder.show();

				}else if(msgBoxFlag==1){
					Toast.makeText(getApplicationContext(),
							"Invalid User", Toast.LENGTH_LONG).show();
					
				}
			}
		
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids 0, 1 and 2 build the same cancelable horizontal 0 to 100 dialog, differing only in
		// message; each assigns mProgressDialog, so progress updates go to the one built last. Any
		// other id returns null.
		switch (id) {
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

	public void showAlertBOX(String msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});
		builder.show();

	}

	private boolean checkGPRSConnection() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// Only the mobile network counts, so a device on Wi-Fi alone gets the "No GPRS" alert.
		return mMobile != null && mMobile.isConnected();

	}
	/**
	 * Opens the database around a single count check and returns true when the table holds at
	 * least one row.
	 */
	public boolean checkUserId(){
		boolean avail=false;
		dbManager.open();
		Cursor d=dbManager.selectQuery("select * from  tbl_user_master");
		if (d.getCount()>0){
			avail=true;
		}else{
			avail=false;
		}
		d.close();
		dbManager.close();
		return avail;
	}
	
	/**
	 * Called from doInBackground, so the service call and inserts run off the UI thread. It
	 * returns false when the service returns an empty array or when anything throws, closing the
	 * database in both paths.
	 */
	private boolean CheckUser(){
		boolean flag = true;
		try {
			Service1 service1 = new Service1();
			String[] UserDetail = service1.GetUserName(UserName, pwd);
			boolean successFlag = false;
			dbManager.open();
			
			if (UserDetail.length > 0) {
				for (int i = 0; i < UserDetail.length; i++) {
					
					// The limit of -1 keeps trailing empty fields, so "a||" splits into three
					// elements "a", "", "" rather than one.
					String[] arrUserDetail = UserDetail[i].split("\\|",-1);
					
					dbManager.insertToLoginDetail(
							"tbl_user_master", arrUserDetail);
					
				}
				successFlag = true;
			}
			dbManager.close();
			if (successFlag == true) {

				flag = true;
			} else {

				flag = false;
			}
			
		} catch (Exception e) {
			dbManager.close();
			flag = false;
		}

		return flag;

	}
	
	
	public void onBackPressed(){
		
		finish();
		
	
	}
}
