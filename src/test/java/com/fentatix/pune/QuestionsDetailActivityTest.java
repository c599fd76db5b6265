package com.fentatix.pune;

import static com.fentatix.pune.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestionsDetailActivityTest {

	@Test
	public void tracedVisitStoresTheAnswersAndGoesOnToThePhotos() throws Exception {
		seedCase("1001");
		Intent visit = new Intent().putExtra("caseid", "1001").putExtra("fosID", "37");
		CaseDetailActivity detail = Robolectric.buildActivity(CaseDetailActivity.class, visit).setup().get();
		click(detail, R.id.rad_traced);
		click(detail, R.id.btn_detail_next);
		Intent survey = shadowOf(detail).getNextStartedActivity();
		assertEquals(QuestionsDetailActivity.class.getName(), survey.getComponent().getClassName());

		QuestionsDetailActivity questions = Robolectric.buildActivity(QuestionsDetailActivity.class, survey).setup().get();
		LinearLayout list = questions.findViewById(R.id.questions_layout);
		EditText mandatory = (EditText) list.getChildAt(1), optional = (EditText) list.getChildAt(3);
		assertEquals("5", optional.getText().toString());
		click(questions, R.id.btn_question_next);
		assertEquals("Please say whether the customer lives here", dialogMessage());
		assertNull(shadowOf(questions).getNextStartedActivity());

		mandatory.setText("Yes");
		optional.setText("7");
		click(questions, R.id.btn_question_next);
		Cursor cur = db().selectQuery("select UpdatedAnswer, UpdateStatus from Tbl_Survey where CaseId=1001 order by SerialNo");
		assertEquals("Yes 1", cur.getString(0) + " " + cur.getString(1));
		cur.moveToNext();
		assertEquals("7 1", cur.getString(0) + " " + cur.getString(1));
		cur.close();
		Intent photos = shadowOf(questions).getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals("Traced", photos.getStringExtra("visitstatus"));
		assertEquals("1001", photos.getStringExtra("caseid"));
	}
}
