/*
 * Covers the login screen. An officer reaches the main screen with his fos id saved, and the admin
 * reaches the four admin tabs. Wrong or empty passwords are refused, the remember-me box refills
 * the fields, the screen checks GPS at start, and the privacy policy link opens the policy.
 * Officers are put straight into tbl_user_master through DbManager before logging in.
 */
package com.fentatix.pune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;


import com.fentatix.helperclasses.DbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Sets the fields directly on the views and clicks login. The result is read from the started
	 * intent or the latest toast.
	 */
	private LoginActivity login(String user, String password) {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		((EditText) activity.findViewById(R.id.txt_username)).setText(user);
		((EditText) activity.findViewById(R.id.txt_password)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
		return activity;
	}

	private void addUser() {
		// createInstance is called before getInstance so the DbManager instance exists even when
		// this test runs first.
		DbManager.createInstance(RuntimeEnvironment.getApplication());
		DbManager db = DbManager.getInstance();
		db.open();
		db.insertToLoginDetail("tbl_user_master", new String[] { "37", "ramesh", "secret" });
		db.close();
	}

	@Test
	public void userLogsInToTheMainScreenWithHisFosId() {
		addUser();
		// The stored name is ramesh, so a successful login as Ramesh shows that the name is
		// compared without regard to case.
		LoginActivity activity = login("Ramesh", "secret");
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(mainpageActivity.class.getName(), next.getComponent().getClassName());
		// The fos id is kept under fosID in the ONICRA_PDA preferences, opened with mode 0, the
		// private mode.
		assertEquals("37", activity.getSharedPreferences("ONICRA_PDA", 0).getString("fosID", null));
	}

	@Test
	public void adminOpensTheFourAdminTabs() {
		// admin and admin open AdminActivity with no user stored, and the Create tab is shown
		// first.
		Intent next = shadowOf(login("admin", "admin")).getNextStartedActivity();
		assertEquals(AdminActivity.class.getName(), next.getComponent().getClassName());
		AdminActivity admin = Robolectric.buildActivity(AdminActivity.class, next).setup().get();
		TabHost tabs = admin.getTabHost();
		for (String tab : new String[] { "Create", "Users", "Cases", "Delete" }) {
			assertNotNull(tab, shadowOf(tabs).getSpecByTag(tab));
		}
		assertEquals("Create", tabs.getCurrentTabTag());
	}

	@Test
	public void wrongPasswordAndEmptyFieldsAreRefused() {
		addUser();
		LoginActivity activity = login("ramesh", "wrong");
		assertEquals("login failed", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity = login("ramesh", "");
		assertEquals("Enter Password", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void rememberedLoginFillsTheFieldsNextTime() {
		// No user is stored in this test, so the fields are refilled because of the remember-me
		// box, not because the login worked.
		LoginActivity first = Robolectric.setupActivity(LoginActivity.class);
		((CheckBox) first.findViewById(R.id.rememberme)).setChecked(true);
		Screens.type(first, R.id.txt_username, "ramesh");
		Screens.type(first, R.id.txt_password, "secret");
		Screens.click(first, R.id.btn_login);
		LoginActivity next = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("ramesh", ((EditText) next.findViewById(R.id.txt_username)).getText().toString());
		assertEquals("secret", ((EditText) next.findViewById(R.id.txt_password)).getText().toString());
	}

	@Test
	public void gpsOffClosesTheLoginScreen() {
		// With the GPS provider off, the screen finishes during setup and tells the user to turn
		// GPS on.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		assertTrue(Robolectric.setupActivity(LoginActivity.class).isFinishing());
		assertEquals("Please ON GPS", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void privacyPolicyLinkOpensThePolicy() {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		activity.findViewById(R.id.lblPrivacyPolicy).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PrivacyPolicyActivity.class.getName(), next.getComponent().getClassName());
	}
}
