/*
 * Builds one question label and one answer field for each survey row of the case, ordered by
 * serial number and prefilled with any stored answer. questions and answers are filled together,
 * so index i in both refers to the same survey row. The Next handler relies on this to check
 * mandatory answers, write each answer back and open ImageActivity with visit status Traced.
 */
package com.fentatix.pune;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentatix.helperclasses.DbManager;
import com.fentatix.utils.Constants;
import com.fentatix.viewclasses.CreateTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the survey questions of a traced case, stores the answers and goes on to the photos.
 */
public class QuestionsDetailActivity extends Activity {

	private LinearLayout questionsLayout;
	private Button btnQuestionBack, btnQuestionNext;
	private String caseId, fosId;
	private DbManager dbManager;
	/**
	 * Each entry holds the question id, the mandatory flag and the error message, in that order,
	 * for the field at the same index in answers.
	 */
	private List<String[]> questions = new ArrayList<String[]>();
	private List<EditText> answers = new ArrayList<EditText>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_questions);
		questionsLayout = findViewById(R.id.questions_layout);
		btnQuestionBack = findViewById(R.id.btn_question_back);
		btnQuestionNext = findViewById(R.id.btn_question_next);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			caseId = extras.getString("caseid");
			fosId = extras.getString("fosID");
		}
		DbManager.createInstance(getApplicationContext());
		dbManager = DbManager.getInstance();
		dbManager.open();
		// String.valueOf turns a missing caseid into the text null, so without extras the query
		// looks for that text as the case id.
		Cursor cur = dbManager.selectQuery("select * from " + Constants.Tbl_Survey + " where " + Constants.SurCaseID + "=? order by "
				+ Constants.SerialNo, String.valueOf(caseId));
		while (!cur.isAfterLast()) {
			TextView question = new TextView(this);
			question.setText(cur.getString(cur.getColumnIndex(Constants.QuestionDesc)));
			EditText answer = new EditText(this);
			answer.setText(cur.getString(cur.getColumnIndex(Constants.UpdatedAnswer)));
			questionsLayout.addView(question);
			questionsLayout.addView(answer);
			questions.add(new String[] { cur.getString(cur.getColumnIndex(Constants.QuestionId)),
					cur.getString(cur.getColumnIndex(Constants.IsMandatory)), cur.getString(cur.getColumnIndex(Constants.ErrorMessage)) });
			answers.add(answer);
			cur.moveToNext();
		}
		// The cursor and database are closed before the buttons are wired; the Next handler opens
		// the database again for its own writes.
		cur.close();
		dbManager.close();

		btnQuestionBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnQuestionNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < questions.size(); i++) {
					// The flag counts only when it equals True, ignoring case. A blank or
					// whitespace-only answer to such a question shows that question's error
					// message and returns before anything is saved, so one missing answer blocks
					// all of them.
					if ("True".equalsIgnoreCase(questions.get(i)[1]) && answers.get(i).getText().toString().trim().length() == 0) {
						new CreateTable().showAlertBOX(questions.get(i)[2], QuestionsDetailActivity.this);
						return;
					}
				}
				dbManager.open();
				for (int i = 0; i < questions.size(); i++) {
					ContentValues cv = new ContentValues();
					cv.put(Constants.UpdatedAnswer, answers.get(i).getText().toString());
					// Every answer is written, whether it changed or not, and each row is marked
					// with UpdateStatus 1.
					cv.put(Constants.UpdateStatus, "1");
					dbManager.updteRows(Constants.Tbl_Survey, cv, Constants.SurCaseID + "=? and " + Constants.QuestionId + "=?", caseId,
							questions.get(i)[0]);
				}
				dbManager.close();
				Intent imageActivity = new Intent(getBaseContext(), ImageActivity.class);
				imageActivity.putExtra("caseid", caseId);
				imageActivity.putExtra("fosID", fosId);
				imageActivity.putExtra("visitstatus", "Traced");
				startActivity(imageActivity);
			}
		});
	}
}
