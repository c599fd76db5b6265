/*
 * Drives a traced visit under Robolectric from the case detail screen, through the question
 * screen, to the photo screen, with the local servers that WithStandIns starts. Both tests begin
 * from case 1001 stored locally with its questions deleted, so the survey has to come from the
 * server when Next is pressed. One test cuts the servers and then the mobile network, and checks
 * that the visit stays on the detail screen. The other follows each started intent from screen to
 * screen, checking the stored answers and how the photo screen handles a picture taken across a
 * recreation.
 */
package com.fentatix.pune;

import static com.fentatix.pune.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentatix.helperclasses.FolderName;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
public class QuestionsDetailActivityTest extends WithStandIns {

	/**
	 * Opens the detail screen for case 1001 as officer 37 with Traced chosen; the caller then
	 * presses Next.
	 */
	private static CaseDetailActivity visitWithoutItsSurvey() throws Exception {
		seedCase("1001");
		// Empties Tbl_Survey after seeding, so none of the case's questions are on the device when
		// Next is pressed.
		db().DeleteCases("delete from Tbl_Survey");
		Intent visit = new Intent().putExtra("caseid", "1001").putExtra("fosID", "37");
		CaseDetailActivity detail = Robolectric.buildActivity(CaseDetailActivity.class, visit).setup().get();
		click(detail, R.id.rad_traced);
		return detail;
	}

	@Test
	public void surveyThatCannotBeFetchedKeepsTheVisitOnTheCase() throws Exception {
		CaseDetailActivity detail = visitWithoutItsSurvey();
		// With the servers down the survey fetch fails; the finally block starts them again so the
		// next test of this class finds them running.
		StandIns.stop();
		try {
			click(detail, R.id.btn_detail_next);
			waitForDialog("Unable to connect, Please Try Again Later");
			// No intent is started, so the visit stays on the detail screen.
			assertNull(shadowOf(detail).getNextStartedActivity());
			// This message is read straight after the click, with no waitFor, so the mobile
			// network is checked on the click itself.
			noMobileRadio();
			click(detail, R.id.btn_detail_next);
			assertEquals("No GPRS Connection Available , Try Later", dialogMessage());
		} finally {
			StandIns.start();
		}
	}

	@Test
	public void tracedVisitStoresTheAnswersAndGoesOnToThePhotos() throws Exception {
		CaseDetailActivity detail = visitWithoutItsSurvey();
		click(detail, R.id.btn_detail_next);
		waitForDialog("Completed");
		// Confirming the Completed dialog is what starts the next screen, so the wait below polls
		// for the started intent.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent survey = shadowOf(detail).getNextStartedActivity();
		assertEquals(QuestionsDetailActivity.class.getName(), survey.getComponent().getClassName());

		QuestionsDetailActivity questions = Robolectric.buildActivity(QuestionsDetailActivity.class, survey).setup().get();
		LinearLayout list = questions.findViewById(R.id.questions_layout);
		// Children 1 and 3 of the question list are the two answer fields: the first is mandatory,
		// the second optional and prefilled with 5.
		EditText mandatory = (EditText) list.getChildAt(1), optional = (EditText) list.getChildAt(3);
		assertEquals("5", optional.getText().toString());
		// With the mandatory answer empty, Next only shows its message and starts nothing.
		click(questions, R.id.btn_question_next);
		assertEquals("Please say whether the customer lives here", dialogMessage());
		assertNull(shadowOf(questions).getNextStartedActivity());

		mandatory.setText("Yes");
		optional.setText("7");
		click(questions, R.id.btn_question_next);
		// Once saved, both rows come back in SerialNo order with UpdateStatus 1; the cursor is
		// read from its first row without a move.
		Cursor cur = db().selectQuery("select UpdatedAnswer, UpdateStatus from Tbl_Survey where CaseId=1001 order by SerialNo");
		assertEquals("Yes 1", cur.getString(0) + " " + cur.getString(1));
		cur.moveToNext();
		assertEquals("7 1", cur.getString(0) + " " + cur.getString(1));
		cur.close();
		// Next then opens the photo screen, passing the visit status and the case id as extras.
		Intent photos = shadowOf(questions).getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals("Traced", photos.getStringExtra("visitstatus"));
		assertEquals("1001", photos.getStringExtra("caseid"));

		// A 640 by 480 customer photo is written to the app's folder before the photo screen
		// opens, and it must keep that size.
		File customer = new File(Environment.getExternalStorageDirectory() + FolderName.strFolderName, "PU_CUST1001.jpg");
		customer.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", customer);
		ActivityController<ImageActivity> camera = Robolectric.buildActivity(ImageActivity.class, photos).setup();
		// btn_next moves on to the next photo before the capture; the label checked below shows
		// which photo was taken.
		click(camera.get(), R.id.btn_next);
		click(camera.get(), R.id.btn_capture);
		Intent capture = shadowOf(camera.get()).getNextStartedActivity();
		// Writes the picture the camera would save at the EXTRA_OUTPUT path that the capture
		// intent names.
		File document = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", document);
		// Recreating the activity before the result arrives checks that the screen still knows
		// which photo it was taking.
		camera.recreate();
		shadowOf(camera.get()).receiveResult(capture, Activity.RESULT_OK, new Intent());
		assertEquals("DOCUMENT IMAGE", camera.get().<TextView>findViewById(R.id.img_name_txt).getText().toString());
		// The captured picture is scaled from 640 to 320 pixels wide, while the customer photo
		// written earlier keeps 640.
		assertEquals(320, ImageIO.read(document).getWidth());
		assertEquals(640, ImageIO.read(customer).getWidth());
	}
}
