package com.fentatix.pune;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

/**
 * TabActivity and Resources.getDrawable(int) are deprecated; this keeps their warnings quiet.
 */
@SuppressWarnings("deprecation")
public class AdminActivity extends TabActivity {

	/**
	 * Admin screen with four tabs, each hosting its own activity through an Intent.
	 */
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Must run before setContentView, or the framework rejects the window feature request.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.app_admin);
	 
	    Resources res = getResources(); // Resource object to get Drawables
	    TabHost tabHost = getTabHost();  // The activity TabHost
	    TabHost.TabSpec spec;  // Resusable TabSpec for each tab
	    Intent intent;  // Reusable Intent for each tab
	 
	    // Create an Intent to launch an Activity for the tab (to be reused)
	    intent = new Intent().setClass(this, CreateUserActivity.class);
	 
	    // Initialize a TabSpec for each tab and add it to the TabHost
	    spec = tabHost.newTabSpec("Create").setIndicator("Create", res.getDrawable(R.drawable.ic_tab_create_user)).setContent(intent);
	    tabHost.addTab(spec);
	    // Do the same for the other tabs
	    intent = new Intent().setClass(this, UsersListActivity.class);
	    spec = tabHost.newTabSpec("Users").setIndicator("Users", res.getDrawable(R.drawable.user_list)).setContent(intent);
	    tabHost.addTab(spec);
	
	    intent = new Intent().setClass(this, AdminShowCasesActivity.class);
	    spec = tabHost.newTabSpec("Cases").setIndicator("Cases", res.getDrawable(R.drawable.ic_tab_users_list)).setContent(intent);
	    tabHost.addTab(spec);
	
	    intent = new Intent().setClass(this, AdminDeleteCasesActivity.class);
	    spec = tabHost.newTabSpec("Delete").setIndicator("Delete", res.getDrawable(R.drawable.ic_menu_delete)).setContent(intent);
	    tabHost.addTab(spec);
	 
	    // Index 0 is "Create", because tab indexes follow the addTab order.
	    tabHost.setCurrentTab(0);
	}
}
