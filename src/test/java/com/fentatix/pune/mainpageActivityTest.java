/*
 * Exercises the main screen's buttons and menu for an officer id stored in preferences, with the
 * local servers answering. Attendance, the test button, the case download, the update download and
 * the About dialog are each driven as a user would drive them. Each is checked through dialog
 * texts, the server's received log, the local tables or the started intent. Every test starts from
 * a main screen opened for officer 37; one test rebuilds it for officer 39, for whom no attendance
 * or case comes back.
 */
package com.fentatix.pune;

import static com.fentatix.pune.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class mainpageActivityTest extends WithStandIns {

	private mainpageActivity main;

	/**
	 * setFosId runs before the activity is built, so the activity reads officer 37.
	 */
	@Before
	public void openMainScreen() {
		setFosId("37");
		main = Robolectric.setupActivity(mainpageActivity.class);
	}

	@Test
	public void attendanceIsMarkedWithTheService() throws Exception {
		click(main, R.id.btn_fos);
		waitForDialog("status updated");
		// The server logs the attendance as UserLog|37|LOGIN.
		assertTrue(StandIns.RECEIVED.contains("UserLog|37|LOGIN"));
	}

	@Test
	public void withoutAMobileRadioTheOfficerIsToldThereIsNoConnection() {
		noMobileRadio();
		click(main, R.id.btn_fos);
		// This is read right after the click: with no mobile network, the message needs no
		// waiting.
		assertEquals("No GPRS Connection Available , Try Later", dialogMessage());
	}

	@Test
	public void unknownOfficerGetsNoAttendanceAndNoCases() throws Exception {
		setFosId("39");
		// The screen from the @Before method read officer 37, so it is rebuilt after the id
		// changes.
		main = Robolectric.setupActivity(mainpageActivity.class);
		click(main, R.id.btn_test);
		waitForDialog("Server Timeout, Please Try Again Later");
		click(main, R.id.btn_download);
		waitForDialog("No Case Alloted");
		// The empty download leaves no case stored.
		assertEquals(0, db().selectQuery("select * from Tbl_Allotted_Cases").getCount());
	}

	@Test
	public void downloadFillsTheCasesAndTheirSurveys() throws Exception {
		// Download starts disabled and is enabled by the click itself, before the status dialog
		// appears.
		assertFalse(main.findViewById(R.id.btn_download).isEnabled());
		click(main, R.id.btn_test);
		assertTrue(main.findViewById(R.id.btn_download).isEnabled());
		waitForDialog("status updated");
		click(main, R.id.btn_download);
		waitForDialog("Cases Downloaded. Do you want to Continue?");
		// Rows are ordered by CaseID, so the first is case 1001, stored as PENDING with case
		// number PU-1001.
		Cursor cur = db().selectQuery("select CaseID, CustomerName, CaseStatus, CaseNo from Tbl_Allotted_Cases order by CaseID");
		assertEquals(2, cur.getCount());
		assertEquals("1001 Anil Kulkarni PENDING PU-1001", cur.getString(0) + " " + cur.getString(1) + " " + cur.getString(2) + " " + cur.getString(3));
		cur.close();
		cur = db().selectQuery("select CaseId, QuestionId, IsMandatory from Tbl_Survey order by QuestionId");
		// Three questions come down in all; ordered by QuestionId, the first is question 1 of case
		// 1001, marked mandatory.
		assertEquals(3, cur.getCount());
		assertEquals("1001 1 True", cur.getString(0) + " " + cur.getString(1) + " " + cur.getString(2));
		cur.close();
	}

	@Test
	public void updateDownloadsTheNewPackageAndOpensIt() throws Exception {
		shadowOf(main).clickMenuItem(R.id.update);
		waitForDialog("New Version  . Do you want to update it ?");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The install intent may be started only after the package has downloaded, hence the wait.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file the intent opens must hold the same bytes as the package the server sends.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/PDAHRVersion.apk")), Files.readAllBytes(Paths.get(install.getData().getPath())));
	}

	@Test
	public void aboutShowsTheAboutDialog() {
		shadowOf(main).clickMenuItem(R.id.about);
		// The latest dialog of any kind is taken, and it must be showing with the title About.
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertEquals("About", shadowOf(about).getTitle());
	}
}
