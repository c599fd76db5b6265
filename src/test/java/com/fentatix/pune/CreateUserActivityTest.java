/*
 * Drives the admin's create-user form through five outcomes: a stored user, a refused password, no
 * mobile connection, an existing user and a retyped password that differs.
 */
package com.fentatix.pune;

import static com.fentatix.pune.Screens.*;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.fentatix.helperclasses.DbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateUserActivityTest extends WithStandIns {

	/**
	 * Fills the three fields and presses submit. The caller checks the outcome, which some tests
	 * have to wait for.
	 */
	private CreateUserActivity register(String name, String password, String retyped) {
		CreateUserActivity activity = Robolectric.setupActivity(CreateUserActivity.class);
		type(activity, R.id.admin_loginname, name);
		type(activity, R.id.admin_password, password);
		type(activity, R.id.admin_retype_password, retyped);
		click(activity, R.id.btn_admin_submit);
		return activity;
	}

	@Test
	public void knownUserIsStoredOnThePhone() throws Exception {
		register("ramesh", "secret", "secret");
		waitForDialog("User Created Sucessfully");
		Cursor cur = db().selectQuery("select userid, username, password from tbl_user_master");
		assertEquals(1, cur.getCount());
		// userid 37 is not typed on the form, so it comes from the answer to the request for this
		// name and password.
		assertEquals("37|ramesh|secret", cur.getString(0) + "|" + cur.getString(1) + "|" + cur.getString(2));
		cur.close();
	}

	@Test
	public void wrongPasswordIsAnInvalidUser() throws Exception {
		register("ramesh", "ramesh", "ramesh");
		waitFor(() -> "Invalid User".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, db().selectQuery("select * from tbl_user_master").getCount());
	}

	@Test
	public void withoutAMobileRadioNoUserIsAskedFor() {
		// Without a mobile radio, the screen reports no connection and no user is requested.
		noMobileRadio();
		register("ramesh", "secret", "secret");
		assertEquals("No GPRS Connection Available , Try Later", dialogMessage());
	}

	@Test
	public void secondUserIsRefused() {
		DbManager db = db();
		db.insertToLoginDetail("tbl_user_master", new String[] { "38", "sunita", "pass38" });
		db.close();
		// A user already stored on the phone stops registration, whatever name is typed.
		register("ramesh", "secret", "secret");
		assertEquals("Only one user is allowed", dialogMessage());
	}

	@Test
	public void retypedPasswordThatDiffersIsRefused() {
		CreateUserActivity activity = register("ramesh", "secret", "secrets");
		assertEquals("Password Mismatch", dialogMessage());
		// After a mismatch, both password fields are emptied so the user types them again.
		assertEquals("", activity.<android.widget.EditText>findViewById(R.id.admin_password).getText().toString());
		assertEquals("", activity.<android.widget.EditText>findViewById(R.id.admin_retype_password).getText().toString());
	}
}
