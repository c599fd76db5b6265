/*
 * Signs a user in against either a fixed admin pair or a password stored through DbManager, then
 * opens the user or admin home screen. GPS must be on: onCreate finishes the screen when it is
 * off, and each login attempt checks again. Remember-me credentials are kept in the "ONICRA_PDA"
 * shared preferences, which also receive fosID after a user login. DbManager is created once in
 * onCreate, and each query opens and closes it.
 */
package com.fentatix.pune;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fentatix.helperclasses.DbManager;

public class LoginActivity extends Activity implements View.OnClickListener{
	private TextView txtVersion;
    private CheckBox rememberMeCheck;
	private TextView lblPrivacyPolicy;
	private EditText Username;
	private EditText Password;
	private Button btnlogin;
	private Button btnCancel;
	private String currentVersion;
	private DbManager dbManager;
	protected LocationManager locationManager;
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_login);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// finish() only requests the close, so the rest of onCreate still runs before the screen
		// goes away.
		if(!isGPSEnabled){
			Toast.makeText(getApplicationContext(), "Please ON GPS", Toast.LENGTH_LONG).show();
			finish();
		}
		txtVersion = findViewById(R.id.lbl_Version);
		Username = findViewById(R.id.txt_username);
		Password = findViewById(R.id.txt_password);
		btnlogin = findViewById(R.id.btn_login);
		btnCancel = findViewById(R.id.btn_cancel);
		lblPrivacyPolicy = findViewById(R.id.lblPrivacyPolicy);
        rememberMeCheck = findViewById(R.id.rememberme);
        
		lblPrivacyPolicy.setOnClickListener(this);
		currentVersion = getResources().getString(R.string.version);
		txtVersion.setText("Version :"+currentVersion);
		
		SharedPreferences pref = getSharedPreferences("ONICRA_PDA", MODE_PRIVATE);
        String USERNAME = pref.getString("username", null);	
        String PASSWORD = pref.getString("password", null);		
		
		// The box is left unchecked only when both stored values are absent; otherwise whatever
		// was saved is filled in and the box is ticked.
		if (USERNAME == null && PASSWORD ==null) {
			 rememberMeCheck.setChecked(false);
			} else {
				Username.setText(USERNAME);
				Password.setText(PASSWORD);
				 rememberMeCheck.setChecked(true);
			}
		
		// createInstance must run before getInstance so the shared DbManager exists for
		// checkForVerification and setFosId.
		DbManager.createInstance(getApplicationContext());
		dbManager = DbManager.getInstance();
		addListenerOnButton();
	}

	public void addListenerOnButton() {
        btnlogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Credentials are saved or cleared on every tap, before validation, so even an
            	// empty or failed attempt changes what is remembered.
            	if(rememberMeCheck.isChecked()){
            		
					getSharedPreferences("ONICRA_PDA",
							MODE_PRIVATE)
							.edit()
							.putString("username",
									Username.getText().toString())
							.putString("password",
									Password.getText().toString())
							.commit();
				}else{
					rememberMeCheck.setChecked(false);
					getSharedPreferences("ONICRA_PDA",MODE_PRIVATE)
							.edit()
							.putString("username", null)
							.putString("password", null)
							.commit();
				}
            	// GPS is read again because it may have been turned off since onCreate. Here it
            	// only blocks the login; the screen stays open.
            	locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
             	isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				String username = Username.getText().toString();
				String password = Password.getText().toString();
				Boolean check = true;
				if (Username.getText().toString().length() == 0) {
					Toast.makeText(getApplicationContext(), "Enter Login Id", Toast.LENGTH_SHORT).show();
					check = false;
				}
				if (Password.getText().toString().length() == 0) {
					Toast.makeText(getApplicationContext(), "Enter Password", Toast.LENGTH_SHORT).show();
					check = false;
				}
				if (check) {
					// Verification runs before the GPS check, so the database is queried even when
					// the attempt is then refused for GPS.
					String loginResult = checkForVerification(username,password);
					if(!isGPSEnabled){
						Toast.makeText(getApplicationContext(), "Please ON GPS", Toast.LENGTH_LONG).show();
					}else{
						if (loginResult.equals("user")) {
							Toast.makeText(getApplicationContext(), "login success", Toast.LENGTH_SHORT).show();
							// The lower-cased name is used for the fosID lookup, while
							// verification used the name as typed.
							setFosId(username.toLowerCase());
							Intent intent = new Intent(getBaseContext(),
									mainpageActivity.class);
							startActivity(intent);
						} else if (loginResult.equals("admin")) {
							Toast.makeText(getApplicationContext(), "login success with admin", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(getBaseContext(), AdminActivity.class);
							startActivity(intent);
						} else{
							Toast.makeText(getApplicationContext(), "login failed", Toast.LENGTH_LONG).show();	
						}
					}				
				}
			}
		});

		// Opens CreateUserActivity with strRegister "1" and leaves the login screen on the stack.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(),CreateUserActivity.class);
				intent.putExtra("strRegister", "1");
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Returns "admin", "user" or "fail". admin/admin matches in any letter case without touching
	 * the database. Otherwise the stored password for the name is fetched and compared ignoring
	 * case, and a null stored password gives "fail".
	 */
	private String checkForVerification(String username,String password){
		String result;
		if(username.equalsIgnoreCase("admin") && password.equalsIgnoreCase("admin")){
			result = "admin";
		}else{
			dbManager.open();
			String Opassword = dbManager.getPassword(username);
			dbManager.close();
			if(Opassword != null && Opassword.equalsIgnoreCase(password)){
				result = "user";
			}else{
				result = "fail";
			}
		}
		return result;
	}

	  /**
	   * Looks up userid for the name, quoted and escaped by sqlEscapeString, and stores the first
	   * row's value as fosID. With no matching row, any previous fosID is left in place.
	   */
	  public void setFosId(String username){
		  String fosId;
		  dbManager.open();
		  Cursor cur = dbManager.selectQuery("select userid from  tbl_user_master where username="+DatabaseUtils.sqlEscapeString(username));
		  if(cur.getCount()>0){
			  cur.moveToFirst();
			  fosId = cur.getString(0);
			  getSharedPreferences("ONICRA_PDA", MODE_PRIVATE).edit().putString("fosID", fosId).commit();
		  }
		  cur.close();
		  dbManager.close();
	  }
	
	
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
	/**
	 * Asks before exiting. Yes sends the user to the home screen and finishes this activity; No
	 * just closes the dialog.
	 */
	public void onBackPressed(){   
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage("Do You want to Exit?")
	        .setCancelable(false)
	        .setPositiveButton("Yes", 
	                new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	            	 Intent exit = new Intent(Intent.ACTION_MAIN);
	                 exit.addCategory(Intent.CATEGORY_HOME);
	                 startActivity(exit);
	                 finish();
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

	@Override
	public void onClick(View v) {
		// Only the privacy-policy label is registered with this listener.
		if(v.getId()==R.id.lblPrivacyPolicy){
    		Intent iPP = new Intent(getApplicationContext(),PrivacyPolicyActivity.class);
    		startActivity(iPP);
    	}
		
	}
}
