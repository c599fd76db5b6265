/*
 * Deletes pending cases from the officer's delete screen and the admin's, and checks both the
 * server and the phone. A deleted case must reach the server as a SetAllotted line with Deleted
 * Case status, and it must leave no rows in Tbl_Allotted_Cases or Tbl_Survey. The last test lets
 * one case fail and checks that the other is still deleted while the failed one stays.
 */
package com.fentatix.pune;

import static com.fentatix.pune.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fentatix.helperclasses.DbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class DeleteCasesActivityTest extends WithStandIns {

	/**
	 * Row 0 is the header, so child 1 is the first case, and its first cell holds the checkbox.
	 * The confirmation counts the checked rows, here 1.
	 */
	private void deleteFirstCase(Activity screen, int table, int deleteButton) throws Exception {
		((CheckBox) ((TableRow) ((TableLayout) screen.findViewById(table)).getChildAt(1)).getChildAt(0)).setChecked(true);
		click(screen, deleteButton);
		assertEquals("Do you want to Delete these 1 Cases", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForDialog("Case Deleted");
	}

	private void assertDeleted(String caseId) {
		// Fields are split by ^, and [^^]* keeps each match inside one field. Deleted Case must
		// therefore be the third field and the case id exactly the sixth.
		assertTrue(String.valueOf(StandIns.RECEIVED),
				StandIns.RECEIVED.stream().anyMatch(e -> e.matches("SetAllotted\\|37\\|[^^]*\\^[^^]*\\^Deleted Case\\^[^^]*\\^[^^]*\\^" + caseId + "\\^.*")));
		assertEquals(0, db().selectQuery("select * from Tbl_Allotted_Cases where CaseID=?", caseId).getCount());
		assertEquals(0, db().selectQuery("select * from Tbl_Survey where CaseId=?", caseId).getCount());
	}

	@Test
	public void officerDeletesACheckedPendingCase() throws Exception {
		seedCase("1001");
		setFosId("37");
		deleteFirstCase(Robolectric.setupActivity(DeleteCasesActivity.class), R.id.delete_table, R.id.btn_delete);
		assertDeleted("1001");
	}

	@Test
	public void adminDeletesACheckedPendingCase() throws Exception {
		seedCase("1002");
		setFosId("37");
		DbManager db = db();
		db.insertToLoginDetail("tbl_user_master", new String[] { "37", "ramesh", "secret" });
		db.close();
		deleteFirstCase(Robolectric.setupActivity(AdminDeleteCasesActivity.class), R.id.admin_deletecases_table, R.id.btn_admin_deletecases_delete);
		assertDeleted("1002");
	}

	@Test
	public void adminIsToldWhenAnEarlierCaseIsRefused() throws Exception {
		seedCase("1003");
		seedCase("1002");
		setFosId("37");
		DbManager db = db();
		db.insertToLoginDetail("tbl_user_master", new String[] { "38", "sunita", "pass38" });
		db.insertToLoginDetail("tbl_user_master", new String[] { "37", "ramesh", "secret" });
		db.close();
		AdminDeleteCasesActivity screen = Robolectric.setupActivity(AdminDeleteCasesActivity.class);
		TableLayout table = screen.findViewById(R.id.admin_deletecases_table);
		// sunita's case 1003 is listed first, ahead of 1002.
		assertTrue(((TextView) ((TableRow) table.getChildAt(1)).getChildAt(2)).getText().equals("sunita"));
		checkRowsAndConfirm(screen, R.id.admin_deletecases_table, 2, R.id.btn_admin_deletecases_delete);
		// The failure message appears, yet case 1002 is deleted from both tables while 1003
		// remains on the phone.
		waitForDialog("Problem in uploading cases, Probably GPRS Connection Lost OR Server Timeout");
		assertDeleted("1002");
		assertEquals(1, db().selectQuery("select * from Tbl_Allotted_Cases where CaseID=1003").getCount());
	}
}
