/*
 * Opens the case list for fos id 37 and follows the first case through to its detail screen. Of
 * the two seeded cases, only 1001 is listed, giving a header plus one row. Column 4 of that row
 * holds the case number, and the detail screen shows the case's name, address and phone.
 */
package com.fentatix.pune;

import static com.fentatix.pune.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AllocatedCasesActivityTest {

	@Test
	public void pendingCasesOfThisOfficerAreListedAndOpen() throws Exception {
		seedCase("1001");
		seedCase("1003");
		AllocatedCasesActivity list = Robolectric.buildActivity(AllocatedCasesActivity.class, new Intent().putExtra("fosID", "37")).setup().get();
		TableLayout table = list.findViewById(R.id.alloted_table);
		assertEquals(2, table.getChildCount());
		TableRow row = (TableRow) table.getChildAt(1);
		assertEquals("PU-1001", ((TextView) row.getChildAt(4)).getText().toString());

		// Clicking the row picks it; select then starts CaseDetailActivity, and its intent is used
		// to build that screen here.
		row.performClick();
		click(list, R.id.btn_allot_select);
		CaseDetailActivity detail = Robolectric.buildActivity(CaseDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("Anil Kulkarni", ((TextView) detail.findViewById(R.id.case_detail_name)).getText().toString());
		assertEquals("12 Paud Road, Kothrud, Pune", ((TextView) detail.findViewById(R.id.case_detail_add)).getText().toString());
		assertEquals("9822000001", ((TextView) detail.findViewById(R.id.case_detail_phone)).getText().toString());
	}
}
