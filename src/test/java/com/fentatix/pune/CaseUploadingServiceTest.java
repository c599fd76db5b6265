/*
 * Runs CaseUploadingService once on closed, traced case 1002 and waits until the local cases and
 * survey tables are empty. It then checks that the photo reached the FTP folder. It also checks
 * that the server received a SetSurvey line and a SetAllotted line for the case, with fields split
 * by ^.
 */
package com.fentatix.pune;

import static com.fentatix.pune.Screens.*;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class CaseUploadingServiceTest extends WithStandIns {

	/**
	 * Counts rows by opening the database file read-only on its own, apart from DbManager.
	 */
	private static int rows(String table) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("onicrausermaster.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor cur = db.rawQuery("select * from " + table, null);
		int count = cur.getCount();
		cur.close();
		db.close();
		return count;
	}

	@Test
	public void closedCaseAndItsPhotosAreSentInTheBackground() throws Exception {
		closeCase("1002");
		setFosId("37");
		File sent = new File(StandIns.FTP_HOME, "PU_HOUS1002.jpg");
		// Removing any copy from an earlier run means the length check can pass only if this run
		// uploaded the photo.
		sent.delete();
		Robolectric.buildService(CaseUploadingService.class).create().startCommand(0, 1);
		waitFor(() -> rows("Tbl_Allotted_Cases") == 0 && rows("Tbl_Survey") == 0);
		assertTrue(sent.length() > 0);
		assertTrue(StandIns.RECEIVED.contains("SetSurvey|37|Yes^True^3^1002"));
		assertTrue(String.valueOf(StandIns.RECEIVED), StandIns.RECEIVED.stream().anyMatch(e -> e.matches("SetAllotted\\|37\\|[^^]*\\^[^^]*\\^Traced\\^.*\\^1002\\^.*")));
	}
}
