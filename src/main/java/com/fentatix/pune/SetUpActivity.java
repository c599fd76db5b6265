/*
 * A menu screen with three buttons: one opens UploadCaseActivity, one opens DeleteCasesActivity,
 * and one closes the screen. Hardware back is overridden to do nothing, so the on-screen Back
 * button is the only in-app way out. Screens opened from here stay above this one on the stack.
 */
package com.fentatix.pune;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class SetUpActivity extends Activity {
	private Button btn_upload_cases;
	private Button btn_delete_cases;
    private Button btn_setup_back;
	@Override
	public void onBackPressed(){}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_setup);
		btn_upload_cases = findViewById(R.id.btn_upload_cases);
		btn_delete_cases = findViewById(R.id.btn_delete_cases);
		btn_setup_back = findViewById(R.id.btn_setup_back);
		
		btn_upload_cases.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(),UploadCaseActivity.class);
				startActivity(intent);
			}
		});
		
		btn_delete_cases.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(),DeleteCasesActivity.class);
				startActivity(intent);
			}
		});
		
		btn_setup_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to whichever activity started this one.
				finish();
			}
				});
	}

}
