/*
 * Shows one allotted case's name, address and phone from the local database, looked up by the case
 * id passed in the intent extras. On Next, the activity checks whether survey rows for the case
 * are already stored locally. If none are stored, a background task fetches them from the service,
 * stores them and shows a progress dialog. Otherwise it goes straight on. moveForwardActivity then
 * records a start time and a visit status chosen from the selected radio button's label, and opens
 * the next screen. The database is opened before each use and closed after it.
 */
package com.fentatix.pune;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fentatix.helperclasses.DbManager;
import com.fentatix.helperclasses.Service1;

import java.util.Calendar;

public class CaseDetailActivity extends Activity {

	private TextView caseDetailName, caseDetailPhone, caseDetailStartTime, caseDetailVisitTime, caseDetailAdd;
	private Button detailBackLy1, detailNextLy1;
	private String caseId, fosId;
	private DbManager dbManager;
	private RadioGroup caseDetailRadio;
	private RadioButton caseDetailRadBtn;
	private ProgressDialog mProgressDialog;
	/**
	 * Must equal the case label in onCreateDialog, which builds the progress dialog for this id.
	 */
	public static int DIALOG_PROGRESS = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_case_detail);
		caseDetailName = findViewById(R.id.case_detail_name);
		caseDetailPhone = findViewById(R.id.case_detail_phone);
		caseDetailStartTime = findViewById(R.id.case_detail_stTime);
		caseDetailVisitTime = findViewById(R.id.case_detail_viTime);
		caseDetailAdd = findViewById(R.id.case_detail_add);
		detailBackLy1 = findViewById(R.id.btn_detail_back);
		detailNextLy1 = findViewById(R.id.btn_detail_next);
		caseDetailRadio = findViewById(R.id.rad_btn_trace_group);

		// Without extras, caseId and fosId stay null, and String.valueOf then yields the text
		// "null", which is what the query compares against.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			caseId = extras.getString("caseid");
			fosId = extras.getString("fosID");
		}
		DbManager.createInstance(getApplicationContext());
		dbManager = DbManager.getInstance();
		dbManager.open();
		// The id is quoted with sqlEscapeString, and columns are read by position: 8 is the name,
		// 17 the address and 10 the phone. The loop reads the current row before moving, so the
		// cursor must already sit on its first row; with several matches the last row's values
		// stay on screen.
		Cursor cur = dbManager
				.selectQuery("select * from  Tbl_Allotted_Cases where CaseID="
						+ DatabaseUtils.sqlEscapeString(String.valueOf(caseId)));
		while (cur.isAfterLast() == false) {
			caseDetailName.setText(cur.getString(8));
			caseDetailAdd.setText(cur.getString(17));
			caseDetailPhone.setText(cur.getString(10));
			// Shows the clock time when the screen opened; the StartTime stored later is taken
			// again when the user moves forward.
			caseDetailStartTime.setText(getCurrenttime());
			caseDetailVisitTime.setText("");
			cur.moveToNext();
		}
		cur.close();
		dbManager.close();

		detailBackLy1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dbManager.close();
				finish();
			}
		});
		detailNextLy1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selected button is kept in a field because moveForwardActivity reads its
				// label later, possibly after the download task has finished.
				int selectedId = caseDetailRadio.getCheckedRadioButtonId();
				caseDetailRadBtn = findViewById(selectedId);
				dbManager.open();
				Cursor cur = dbManager
						.selectQuery("Select * From Tbl_Survey where CaseID=="
								+ DatabaseUtils.sqlEscapeString(String.valueOf(caseId)));
				// Stored survey rows mean the download already happened for this case, so it runs
				// at most once per case while those rows remain.
				if (!(cur.getCount() > 0)) {
					// Only the mobile network is checked here, so a Wi-Fi-only connection shows
					// the alert instead.
					if (checkGPRSConnection()) {
						new DownloadFileAsync().execute();
					} else {
						showAlertBOX("No GPRS Connection Available , Try Later");
					}
				} else {
					moveForwardActivity();
				}
				cur.close();
				dbManager.close();
			}
		});
	}

	/**
	 * onPreExecute shows the progress dialog on the UI thread, and doInBackground calls fillSurvey
	 * off it. The task returns "2" when the service reported an exception and null in every other
	 * case.
	 */
	class DownloadFileAsync extends AsyncTask<String, String, String> {

		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_PROGRESS);
		}

		@Override
		protected String doInBackground(String... aurl) {
			try {
				int i;
				// Steps 1 to 20 at 50 ms take about one second before the network call. Steps 21
				// to 100 at 20 ms add about 1.6 seconds after it.
				for (i = 1; i <= 20; i++) {
					// Wait a bit
					Thread.sleep(50);
					publishProgress("" + i);
				}
				// Only result 2 stops early; result 0, meaning no survey rows were returned, still
				// ends with "Completed".
				if (fillSurvey() == 2) {
					return "2";
				}
				for (i = 21; i <= 100; i++) {
					// Wait a bit
					Thread.sleep(20);
					publishProgress("" + i);
				}
			} catch (Exception e) {
				if (e != null)
					Log.d("Exc", "Errror" + e.getMessage());
			}
			return null;
		}

		// This is called each time you call publishProgress()
		protected void onProgressUpdate(String... progress) {
			// Each progress string is parsed back to an int; the values 1 to 100 fit the dialog
			// maximum of 100.
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		// Called when the background work completes
		protected void onPostExecute(String result) {
			dismissDialog(DIALOG_PROGRESS);
			// Calling equals on the literal lets a null result pass without an exception.
			if ("2".equals(result)) {
				showAlertBOX("Unable to connect, Please Try Again Later");
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(
					CaseDetailActivity.this);
			builder.setMessage("Completed")
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Navigation waits until the user taps OK on the
									// non-cancelable dialog.
									moveForwardActivity();
								}
							});
			builder.show();
		}
	}

	/**
	 * Returns 0 when the service gives null or an empty array, 2 when the first element equals
	 * "Exception" ignoring case, and 1 after inserting every element. It runs on the task's
	 * background thread and opens its own database session.
	 */
	private int fillSurvey() {
		int flag = 0;
		Service1 service = new Service1();
		String[] strCase = service.GetSurvey(caseId, fosId, "123456");

		if (strCase != null && strCase.length > 0) {
			if (strCase[0].equalsIgnoreCase("Exception")) {
				return 2;
			}
			dbManager.open();
							
			for (int i = 0; i < strCase.length; i++) {
				// A limit of -1 keeps trailing empty fields, so "a||b|" splits into four columns:
				// "a", "", "b", "".
				String columns[] = strCase[i].split("\\|", -1);
				dbManager.insertTotbl_survey("Tbl_Survey", columns);
			}
			dbManager.close();
			return 1;
		}
		return flag;
	}

	/**
	 * The "Traced" label stores "Traced" and opens QuestionsDetailActivity. "Locked" stores
	 * "HouseLock" and "UnTraceable" stores "Untraced"; both open ImageActivity with that status as
	 * an extra. Any other label updates nothing and navigates nowhere.
	 */
	private void moveForwardActivity() {
		ContentValues cv = new ContentValues();
		cv.put("StartTime", getCurrentDateTime());
		dbManager.open();
		if (caseDetailRadBtn.getText().equals("Traced")) {
			cv.put("VisitStatus", "Traced");
			dbManager.updteRows("Tbl_Allotted_Cases", cv, "CaseID=" + DatabaseUtils.sqlEscapeString(String.valueOf(caseId)));
			Intent questionDetail = new Intent(getBaseContext(),
					QuestionsDetailActivity.class);
			questionDetail.putExtra("caseid", caseId);
			questionDetail.putExtra("fosID", fosId);
			startActivity(questionDetail);
		} else if (caseDetailRadBtn.getText().equals("Locked")) {
			cv.put("VisitStatus", "HouseLock");
			dbManager.updteRows("Tbl_Allotted_Cases", cv, "CaseID=" + DatabaseUtils.sqlEscapeString(String.valueOf(caseId)));
			Intent imageActivity = new Intent(getBaseContext(),
					ImageActivity.class);
			imageActivity.putExtra("caseid", caseId);
			imageActivity.putExtra("fosID", fosId);
			imageActivity.putExtra("visitstatus", "HouseLock");
			startActivity(imageActivity);

		} else if (caseDetailRadBtn.getText().equals("UnTraceable")) {
			cv.put("VisitStatus", "Untraced");
			dbManager.updteRows("Tbl_Allotted_Cases", cv, "CaseID=" + DatabaseUtils.sqlEscapeString(String.valueOf(caseId)));
			Intent imageActivity = new Intent(getBaseContext(),
					ImageActivity.class);
			imageActivity.putExtra("caseid", caseId);
			imageActivity.putExtra("fosID", fosId);
			imageActivity.putExtra("visitstatus", "Untraced");
			startActivity(imageActivity);
		}
		dbManager.close();
	}

	/**
	 * Uses a 12-hour clock where HOUR 0 becomes 12, with no zero padding, so 21:05:07 gives "9:5:7
	 * PM".
	 */
	public String getCurrenttime() {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR);
		if (hour == 0)
			hour = 12;
		int min = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);

		int amPm = (calendar.get(Calendar.AM_PM));
		String AM_PM;
		if (amPm == Calendar.AM) {
			AM_PM = "AM";
		} else {
			AM_PM = "PM";
		}
		return "" + hour + ":" + min + ":" + sec + " " + AM_PM;
	}

	/**
	 * Calendar.MONTH is zero-based and indexes the months array directly. Only the day is padded,
	 * so day 5, month index 2, 14:30:09 gives "05/Mar/<year> 2:30:9 PM".
	 */
	static String getCurrentDateTime() {
		String dtTimeStart = "";
		String dayString;
		String[] months = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
				"Aug", "Sep", "Oct", "Nov", "Dec" };
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		String month = months[calendar.get(Calendar.MONTH)];
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		if (day < 10)
			dayString = "0" + day;
		else
			dayString = Integer.toString(day);
		int hour = calendar.get(Calendar.HOUR);
		if (hour == 0)
			hour = 12;
		int min = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);

		int amPm = (calendar.get(Calendar.AM_PM));
		String AM_PM;
		if (amPm == Calendar.AM) {
			AM_PM = "AM";
		} else {
			AM_PM = "PM";
		}

		dtTimeStart = dayString + "/" + month + "/" + year + " " + hour + ":"
				+ min + ":" + sec + " " + AM_PM;
		return dtTimeStart;
	}

	/**
	 * True only when mobile network info exists and reports connected.
	 */
	private boolean checkGPRSConnection() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo gprs = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (gprs != null && gprs.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The OK handler is empty, so tapping it just dismisses the dialog; setCancelable(false) keeps
	 * Back from dismissing it.
	 */
	private void showAlertBOX(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(
									final DialogInterface dialog,
									final int id) {
							}
						});
		builder.show();
	}

	/**
	 * showDialog calls this only the first time an id is requested and reuses the returned dialog
	 * afterwards. That is why mProgressDialog is set here, so onProgressUpdate has a dialog to
	 * update.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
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
		default:
			return null;
		}
	}

	/**
	 * Hardware Back is ignored, so the on-screen back button is the way to leave.
	 */
	@Override
	public void onBackPressed() {
		return;
	}
}
