/*
 * Checks the admin's user list and case list against two seeded cases and two users. Before each
 * test, case 1003 is set to CLOSED, so the case list holds one pending case and one closed case.
 * The rows helper flattens a table into text for comparison, and rowWith finds the data row
 * holding a given text so the test can click it.
 */
package com.fentatix.pune;

import static com.fentatix.pune.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fentatix.helperclasses.DbManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdminShowCasesActivityTest {

	/**
	 * The cases list shows 1001 under ramesh and 1003 under sunita, so each seeded case belongs to
	 * one of the two users added here.
	 */
	@Before
	public void twoUsersWithAPendingAndAClosedCase() throws Exception {
		seedCase("1001");
		seedCase("1003");
		DbManager db = db();
		db.insertToLoginDetail("tbl_user_master", new String[] { "37", "ramesh", "secret" });
		db.insertToLoginDetail("tbl_user_master", new String[] { "38", "sunita", "pass38" });
		ContentValues closed = new ContentValues();
		closed.put("CaseStatus", "CLOSED");
		// Only the status changes; the rest of case 1003 stays as seeded.
		db.updteRows("Tbl_Allotted_Cases", closed, "CaseID=?", "1003");
		db.close();
	}

	/** The texts of each row of a table, cells joined by '|'. */
	private static String rows(TableLayout table) {
		StringBuilder rows = new StringBuilder();
		for (int r = 0; r < table.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) table.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				// Each cell is cast to TextView, so any other kind of cell makes this throw
				// ClassCastException.
				rows.append(c == 0 ? "" : "|").append(((TextView) row.getChildAt(c)).getText());
			}
			rows.append('\n');
		}
		return rows.toString();
	}

	private static View rowWith(TableLayout table, String text) {
		// Starts at 1 to skip the header row. Index r in the split text matches child r because
		// rows writes one line per child.
		for (int r = 1; r < table.getChildCount(); r++) {
			if (rows(table).split("\n")[r].contains(text)) {
				return table.getChildAt(r);
			}
		}
		throw new AssertionError(text + " not in\n" + rows(table));
	}

	@Test
	public void usersTabListsTheUsers() {
		UsersListActivity users = Robolectric.setupActivity(UsersListActivity.class);
		assertEquals("SN.|Fos Id|User Name|Password\n1|37|ramesh|secret\n2|38|sunita|pass38\n", rows(users.findViewById(R.id.user_list_table)));
	}

	@Test
	public void casesTabListsEveryCaseAndOpensOnlyPendingOnes() {
		AdminShowCasesActivity cases = Robolectric.setupActivity(AdminShowCasesActivity.class);
		TableLayout table = cases.findViewById(R.id.admin_showcases_table);
		String listed = rows(table);
		assertTrue(listed, listed.contains("|ramesh|Pune Cooperative Bank|Kothrud|Anil Kulkarni|PENDING|12 Paud Road, Kothrud, Pune\n"));
		assertTrue(listed, listed.contains("|sunita|Pune Cooperative Bank|Aundh|Vijay Patil|CLOSED|7 ITI Road, Aundh, Pune\n"));

		// A long click opens a dialog listing the case's column names beside their values, here
		// CustomerName and CaseNo.
		rowWith(table, "Vijay Patil").performLongClick();
		Dialog info = ShadowDialog.getLatestDialog();
		String columns = rows(info.findViewById(R.id.case_info_table));
		assertTrue(columns, columns.contains("CustomerName|Vijay Patil\n") && columns.contains("CaseNo|PU-1003\n"));

		// A closed case can be picked but not opened: the select button shows Wrong Selection and
		// starts nothing.
		rowWith(table, "Vijay Patil").performClick();
		click(cases, R.id.btn_admin_showcases_select);
		assertEquals("Wrong Selection", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(cases).getNextStartedActivity());

		rowWith(table, "Anil Kulkarni").performClick();
		click(cases, R.id.btn_admin_showcases_select);
		Intent detail = shadowOf(cases).getNextStartedActivity();
		assertEquals(CaseDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", detail.getStringExtra("caseid"));
		assertEquals("37", detail.getStringExtra("fosID"));

		// A freshly opened screen has no row picked, so select starts nothing.
		AdminShowCasesActivity reopened = Robolectric.setupActivity(AdminShowCasesActivity.class);
		click(reopened, R.id.btn_admin_showcases_select);
		assertNull(shadowOf(reopened).getNextStartedActivity());
	}
}
