/*
 * Shows the static privacy_policy layout, opened from the login screen's privacy link.
 */
package com.fentatix.pune;

import android.app.Activity;
import android.os.Bundle;

public class PrivacyPolicyActivity extends Activity{
	public void onCreate(Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy_policy);
	}
}
