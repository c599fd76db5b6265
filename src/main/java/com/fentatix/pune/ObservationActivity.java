/*
 * Collects a visit's observations and audit remarks and marks the case CLOSED in the
 * allotted-cases table. onCreate records the time the screen opened as the visit time. The save
 * button checks that the observations are not blank. It then hands the current static latitude,
 * longitude and address of GPSGeocodingClass to CloseCaseAsync, which fetches the weather, writes
 * the row off the main thread and returns to AllocatedCasesActivity for the same officer.
 */
package com.fentatix.pune;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fentatix.helperclasses.DbManager;
import com.fentatix.locationservice.GPSGeocodingClass;
import com.fentatix.utils.Constants;
import com.fentatix.viewclasses.CreateTable;
import com.fentatix.weatherclasses.WeatherClass;

/**
 * Takes the observations and the final status of a visit and closes the case with the time,
 * position, address and weather.
 */
public class ObservationActivity extends Activity {

	private EditText txtObservations, txtFinalStatus;
	private Button btnObservationBack, btnObservationSave;
	private String caseId, fosId, visitTime;
	private DbManager dbManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_observation);
		txtObservations = findViewById(R.id.txt_observations);
		txtFinalStatus = findViewById(R.id.txt_final_status);
		btnObservationBack = findViewById(R.id.btn_observation_back);
		btnObservationSave = findViewById(R.id.btn_observation_save);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			caseId = extras.getString("caseid");
			fosId = extras.getString("fosID");
		}
		// Taken once when the screen opens, so VisitTime records arrival here while ExitTime is
		// stamped at save time.
		visitTime = CaseDetailActivity.getCurrentDateTime();
		DbManager.createInstance(getApplicationContext());
		dbManager = DbManager.getInstance();

		btnObservationBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnObservationSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the observations are required; the final status may be left empty.
				if (txtObservations.getText().toString().trim().length() == 0) {
					new CreateTable().showAlertBOX("Please Enter Observations", ObservationActivity.this);
				} else {
					// The position is captured when the button is clicked, so later location
					// updates do not change what this save writes.
					new CloseCaseAsync().execute(GPSGeocodingClass.latitude, GPSGeocodingClass.longitude, GPSGeocodingClass.address);
				}
			}
		});
	}

	class CloseCaseAsync extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... position) {
			ContentValues cv = new ContentValues();
			cv.put(Constants.Observations, txtObservations.getText().toString());
			cv.put(Constants.AuditRemarks, txtFinalStatus.getText().toString());
			cv.put(Constants.VisitTime, visitTime);
			cv.put(Constants.ExitTime, CaseDetailActivity.getCurrentDateTime());
			cv.put(Constants.Latitude, position[0]);
			cv.put(Constants.Longitude, position[1]);
			cv.put(Constants.Location, position[2]);
			cv.put(Constants.WeatherCondition, new WeatherClass().getCurrentWeather(position[0], position[1]));
			cv.put(Constants.CaseStatus, "CLOSED");
			dbManager.open();
			dbManager.updteRows(Constants.Tbl_Allotted_Cases, cv, Constants.CaseID + "=?", caseId);
			dbManager.close();
			return null;
		}

		@Override
		protected void onPostExecute(String unused) {
			// Runs on the main thread after the write, so the list opens only once the case is
			// stored. fosId is passed on so the list shows this officer's cases.
			Intent intent = new Intent(getBaseContext(), AllocatedCasesActivity.class);
			intent.putExtra("fosID", fosId);
			startActivity(intent);
		}
	}
}
