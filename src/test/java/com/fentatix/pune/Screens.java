package com.fentatix.pune;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.fentatix.helperclasses.DbManager;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the tests do on the screens as a person would, and wait for what the app shows. */
final class Screens {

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

	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	static void waitForDialog(String message) throws InterruptedException {
		waitFor(() -> message.equals(dialogMessage()));
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static void setFosId(String fosId) {
		RuntimeEnvironment.getApplication().getSharedPreferences("ONICRA_PDA", 0).edit().putString("fosID", fosId).commit();
	}

	static DbManager db() {
		DbManager.createInstance(RuntimeEnvironment.getApplication());
		DbManager db = DbManager.getInstance();
		db.open();
		return db;
	}
}
