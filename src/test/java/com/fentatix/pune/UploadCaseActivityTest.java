/*
 * Runs the upload screen over cases that closeCase left ready, and checks what the local server
 * received and what the device keeps. A successful upload must send the survey answers and one
 * SetAllotted record with the photo sizes, then clear both tables and the photo files. A run of
 * three cases that ends in the upload problem dialog must send case 1002, which has no photo
 * files, with all three photo sizes at 0, and must keep case 1003 stored. Pressing Upload with no
 * row checked only asks for a case.
 */
package com.fentatix.pune;

import static com.fentatix.pune.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.fentatix.helperclasses.DbManager;
import com.fentatix.helperclasses.FolderName;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class UploadCaseActivityTest extends WithStandIns {

	@Test
	public void checkedClosedCaseIsSubmittedWithItsPhotos() throws Exception {
		closeCase("1001");
		setFosId("37");
		// The upload screen is reached through the setup screen's button, by following the intent
		// that button starts.
		SetUpActivity setUp = Robolectric.setupActivity(SetUpActivity.class);
		click(setUp, R.id.btn_upload_cases);
		UploadCaseActivity upload = Robolectric.buildActivity(UploadCaseActivity.class,
				shadowOf(setUp).getNextStartedActivity()).setup().get();
		TableLayout table = upload.findViewById(R.id.upload_table);
		((CheckBox) ((TableRow) table.getChildAt(1)).getChildAt(0)).setChecked(true);
		click(upload, R.id.btn_upload);
		// The confirmation counts the checked rows, which is one here.
		assertEquals("Do you want to Upload these 1 Cases", dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForDialog("Case Submitted");

		// Each answer reaches the server as four ^-separated fields, the last two being question
		// id and case id.
		assertTrue(StandIns.RECEIVED.contains("SetSurvey|37|Yes^True^1^1001"));
		String allotted = null;
		// Keeps the last SetAllotted entry for officer 37.
		for (String entry : StandIns.RECEIVED) {
			allotted = entry.startsWith("SetAllotted|37|") ? entry : allotted;
		}
		// The regex requires Traced as the third field, the observations fourth, case 1001 sixth
		// and the remarks after the last $. It then expects a byte count above zero for each of
		// the three photos closeCase wrote, and 0 for the rest.
		assertTrue(allotted, allotted.matches("SetAllotted\\|37\\|[^^]*\\^[^^]*\\^Traced\\^Customer met at home\\^[^^]*\\^1001\\^.*\\$Positive"
				+ "\\|Sign=0\\|CustomerImage=[1-9]\\d*\\|HouseImage=[1-9]\\d*\\|CustomerIdProofImage=[1-9]\\d*\\|LocationImage=0\\|AddressIdProofImage=0"));
		// After the submit, the case, its questions and its photo files are gone from the device.
		assertEquals(0, db().selectQuery("select * from Tbl_Allotted_Cases").getCount());
		assertEquals(0, db().selectQuery("select * from Tbl_Survey").getCount());
		assertFalse(new File(Environment.getExternalStorageDirectory() + FolderName.strFolderName, "PU_CUST1001.jpg").exists());
	}

	@Test
	public void aRefusedCaseIsReportedAndTheNextCaseSendsOnlyItsOwnPhotos() throws Exception {
		closeCase("1001");
		closeCase("1003");
		// 1002 is stored last, and its photos are deleted below, so it has no picture of its own
		// to send.
		closeCase("1002");
		DbManager db = db();
		ContentValues ours = new ContentValues();
		ours.put("UserID", "37");
		// Only case 1003's stored UserID becomes 37.
		db.updteRows("Tbl_Allotted_Cases", ours, "CaseID=?", "1003");
		db.close();
		for (String photo : new String[] { "PU_CUST", "PU_CUSTID", "PU_HOUS" }) {
			new File(Environment.getExternalStorageDirectory() + FolderName.strFolderName, photo + "1002.jpg").delete();
		}
		setFosId("37");
		checkRowsAndConfirm(Robolectric.setupActivity(UploadCaseActivity.class), R.id.upload_table, 3, R.id.btn_upload);
		waitForDialog("Problem in uploading cases, Probably GPRS Connection Lost OR Server Timeout");
		// The 1002 record must carry 0 bytes for all three photos; a picture left over from an
		// earlier case would show as a nonzero size.
		assertTrue(String.valueOf(StandIns.RECEIVED), StandIns.RECEIVED.stream().anyMatch(e -> e.matches(
				"SetAllotted\\|37\\|.*\\^1002\\^.*\\|CustomerImage=0\\|HouseImage=0\\|CustomerIdProofImage=0\\|.*")));
		// The case whose upload failed stays in the table.
		assertEquals(1, db().selectQuery("select * from Tbl_Allotted_Cases where CaseID=1003").getCount());
	}

	@Test
	public void uploadWithNothingCheckedAsksForACase() throws Exception {
		closeCase("1001");
		setFosId("37");
		UploadCaseActivity upload = Robolectric.setupActivity(UploadCaseActivity.class);
		// No row is checked, so the message is shown straight after the click.
		click(upload, R.id.btn_upload);
		assertEquals("Please select atleast one case", dialogMessage());
	}
}
