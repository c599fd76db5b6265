/*
 * Helpers shared by the screen tests: they act on Robolectric activities and dialogs, turn off the
 * mobile network, set the stored officer id, and fill the app's database and photo folder with
 * ready cases. In this class only waitFor idles the main looper, so anything an activity posts to
 * the main thread shows up in a dialog or a started intent only once a test waits. The database
 * helpers reach DbManager through db(), which opens the shared instance; seedCase and closeCase
 * close it when done.
 */
package com.fentatix.pune;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fentatix.helperclasses.DbManager;
import com.fentatix.helperclasses.FolderName;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StandIns;

/** What the tests do on the screens as a person would, and wait for what the app shows. */
final class Screens {

	/**
	 * Polls up to 600 times. Each round idles the main looper before the check and sleeps 50 ms
	 * after a miss, so it gives up after about 600 × 50 ms = 30 s and fails with the latest
	 * dialog's message.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("the app did not get there; last dialog: " + dialogMessage());
	}

	/**
	 * Only the latest alert dialog counts. It gives null when there is no dialog or it is no
	 * longer showing, so a dismissed dialog's text never matches.
	 */
	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns a dialog without a message into the text null.
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	static void waitForDialog(String message) throws InterruptedException {
		waitFor(() -> message.equals(dialogMessage()));
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		// performClick calls the listener at once on the test thread; anything the listener posts
		// still needs waitFor.
		activity.findViewById(id).performClick();
	}

	/** A device without a mobile radio, such as a Wi-Fi only tablet. */
	static void noMobileRadio() {
		// Setting the mobile network info to null leaves the app with no mobile network to find.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
	}

	/** Checks the first rows of a table of cases, presses the button and confirms. */
	static void checkRowsAndConfirm(Activity screen, int table, int rows, int button) {
		// Rows are counted from 1, so child 0 of the table is left alone; the check box is child 0
		// of each row.
		for (int row = 1; row <= rows; row++) {
			((CheckBox) ((TableRow) ((TableLayout) screen.findViewById(table)).getChildAt(row)).getChildAt(0)).setChecked(true);
		}
		click(screen, button);
		// Presses the positive button of the confirmation that the button opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	static void setFosId(String fosId) {
		// commit writes the preference at once, so an activity built after this call reads the new
		// id.
		RuntimeEnvironment.getApplication().getSharedPreferences("ONICRA_PDA", 0).edit().putString("fosID", fosId).commit();
	}

	/** Stores a case of stubs/office-data.txt and its questions as Download does. */
	static void seedCase(String caseId) throws IOException {
		DbManager db = db();
		// Each line is split on the bar with limit -1 so that empty trailing fields are kept;
		// lines of any kind other than case or question are skipped.
		for (String line : Files.readAllLines(Paths.get(StandIns.DATA))) {
			String[] fields = line.split("\\|", -1);
			if (fields.length > 2 && fields[1].equals(caseId)) {
				// The kind column is dropped, and the rest, starting with the case id, goes to
				// DbManager.
				String[] values = Arrays.copyOfRange(fields, 1, fields.length);
				if (fields[0].equals("case")) {
					db.insertTotbl_alloted_cases("Tbl_Allotted_Cases", values);
				} else if (fields[0].equals("question")) {
					db.insertTotbl_survey("Tbl_Survey", values);
				}
			}
		}
		db.close();
	}

	/** Stores a case as closed after a traced visit, with its answers and three photos. */
	static void closeCase(String caseId) throws IOException {
		// Seeds the case, then marks it CLOSED and Traced and answers each of its questions Yes.
		seedCase(caseId);
		DbManager db = db();
		ContentValues cv = new ContentValues();
		cv.put("CaseStatus", "CLOSED");
		cv.put("VisitStatus", "Traced");
		cv.put("Observations", "Customer met at home");
		cv.put("AuditRemarks", "Positive");
		db.updteRows("Tbl_Allotted_Cases", cv, "CaseID=?", caseId);
		cv = new ContentValues();
		cv.put("UpdatedAnswer", "Yes");
		db.updteRows("Tbl_Survey", cv, "CaseId=?", caseId);
		db.close();
		// Writes three 640 by 480 photos, each named by prefix plus case id, into the app's
		// folder, creating the folder first.
		for (String photo : new String[] { "PU_CUST", "PU_CUSTID", "PU_HOUS" }) {
			File file = new File(Environment.getExternalStorageDirectory() + FolderName.strFolderName, photo + caseId + ".jpg");
			file.getParentFile().mkdirs();
			ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", file);
		}
	}

	static DbManager db() {
		// createInstance runs on every call before the shared instance is opened.
		DbManager.createInstance(RuntimeEnvironment.getApplication());
		DbManager db = DbManager.getInstance();
		db.open();
		return db;
	}
}
