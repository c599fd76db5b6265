/*
 * Shows every allotted case joined with its user in a table, lets the user tap a row to select it
 * or long-press a row to see all stored fields of that case, and opens the case detail screen for
 * a selected pending case. onCreate builds the rows and gives each one a click and a long-click
 * listener. A tap copies that row's case id, user id and status into the static fields, which the
 * Select button then reads. The database is opened before each query and closed after it.
 */
package com.fentatix.pune;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fentatix.helperclasses.DbManager;
import com.fentatix.viewclasses.CreateTable;

public class AdminShowCasesActivity extends Activity 
{
	private TableLayout showCasesTable;
	private Button btnShowCasesBack ; 
	private Button btnShowCasesSelect ; 
	private DbManager dbManager ;
	/**
	 * These are static; each new instance clears the selected status, so Select works only after
	 * a row of this instance is tapped.
	 */
	private static String caseId;
	private static String fosId;
	private static String caseStatus;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_admin_show_cases);
		showCasesTable = findViewById(R.id.admin_showcases_table);
		btnShowCasesBack = this.findViewById(R.id.btn_admin_showcases_back);
		btnShowCasesSelect = this.findViewById(R.id.btn_admin_showcases_select);
		
		// Creating a New Database Manager Object
		DbManager.createInstance(this.getApplicationContext());
		dbManager = DbManager.getInstance();
		int i = 1;
		//HEADER ROW
		CreateTable ct = new CreateTable();
		showCasesTable.addView(ct.addHeadRowInTable(getApplicationContext(), "SN.","Fos", "Client", "Location", "Applicant Name", "Case Status","Address"));
		caseStatus = null;
		// Query to get all allotted cases together with their users
		dbManager.open();
		// With select * over this join, the result columns come in user-master order and then
		// allotted-case order, so the indices below (0 passed as fosId, 3 as caseId, 14 as
		// caseStatus, and the display columns) depend on the column layout of both tables.
		Cursor cur = dbManager.selectQuery("select * from tbl_user_master as a join Tbl_Allotted_Cases as b on a.userid = b.UserID");
		
		if (cur.getCount() > 0)				//GET ALL CASES
		{ 
			caseId = cur.getString(3);
			while (cur.isAfterLast() == false) {
			  
			  //GET VALUE FOR EACH CASE AND QUEUE THEM UP IN TABLVIEW 
				TableRow tr = ct.addRowInTable(getApplicationContext(), Integer.toString(i),cur.getString(1), cur.getString(6), cur.getString(12), cur.getString(11), cur.getString(14), cur.getString(20));
				// Each row's listeners capture that row's own values, so a later tap selects
				// exactly that row's case whatever its place in the table.
				rowClickListener(tr, cur.getString(3), cur.getString(0), cur.getString(14));
				showCasesTable.addView(tr);
				cur.moveToNext();
				i++;
			}
		}
		else
		{
			//NO CASES ALERT BOX
			AlertDialog.Builder builder = new AlertDialog.Builder(AdminShowCasesActivity.this);
					builder.setMessage("No case alloted")
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

									AdminShowCasesActivity.this.finish();

								}
							});

						builder.show();		
		}
		cur.close();
		dbManager.close();
	
		//ON CLICK EVENT TO HANDLE BACK BUTTON
		btnShowCasesBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AdminShowCasesActivity.this.finish();
			}
		});
		
		//ON CLICK EVENT TO HANDLE SELECT BUTTON, OPENS UP CASE DETAIL ACTIVITY
		btnShowCasesSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// equalsIgnoreCase returns false for a null argument, so if no row has been
					// tapped since this instance was created, the Toast is shown.
					if("PENDING".equalsIgnoreCase(AdminShowCasesActivity.caseStatus))
					{
						Intent intent = new Intent(getBaseContext(), CaseDetailActivity.class);
						intent.putExtra("caseid",AdminShowCasesActivity.caseId);
						intent.putExtra("fosID",AdminShowCasesActivity.fosId);
						startActivity(intent);
					}
					else
					{
						Toast.makeText(getApplicationContext(), "Wrong Selection",Toast.LENGTH_SHORT).show();
					}
				}
		});
	}
	
	//ON CLICK LISTENERS FOR TABLE ROW
	private void rowClickListener(TableRow tr,final String caseId,final String fosId, final String caseStatus)
	{
		tr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AdminShowCasesActivity.caseId = caseId;
				AdminShowCasesActivity.fosId = fosId;
				AdminShowCasesActivity.caseStatus = caseStatus;
				// Highlights the tapped row and resets every other data row; the loop starts at 1
				// so the header row at index 0 keeps its style. Example: tapping the second data
				// row gives index 2, so rows 1, 3, 4 and onward get cell_shape.
				int selRowIndex = showCasesTable.indexOfChild(v);
				showCasesTable.getChildAt(showCasesTable.indexOfChild(v)).setBackgroundDrawable(getResources().getDrawable(R.drawable.row_shape));
				for (int i = 1; i < showCasesTable.getChildCount(); i++) {
					if (i != selRowIndex)
						showCasesTable.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_shape));
				}
			}
		});
		
		tr.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View view) {
				
				Dialog dialog = new Dialog(AdminShowCasesActivity.this);
				dialog.setContentView(R.layout.case_info_dialog);
				dialog.setTitle("  Records of CaseID: " + caseId + "   ");
			    dialog.setCancelable(true);
			    
			    TableLayout tbl = dialog.findViewById(R.id.case_info_table);
				addViewaInTable(tbl, caseId);
			    dialog.show();
			    
			    
				// Returning true consumes the long press, so the tap listener does not also fire
				// and the current selection stays unchanged.
				return true;
			}
		});
	}
	
	private void addViewaInTable(TableLayout tbl, String caseId) {
		dbManager.open();
		// The id is quoted with sqlEscapeString, so a quote inside it cannot end the SQL literal
		// early.
		Cursor cur = dbManager.selectQuery("select * from Tbl_Allotted_Cases where CaseID="+DatabaseUtils.sqlEscapeString(String.valueOf(caseId)));
		if (cur.getCount() > 0) 
		{
				// Column 0 is skipped and each remaining column becomes a name/value row; only the
				// row the cursor is on is shown, even if several rows share this id.
				for(int i=1;i<cur.getColumnCount();i++){
					TableRow tr = new TableRow(this);
					TextView t1 = new TextView(this);
					TextView t2 = new TextView(this);
					t1.setText(cur.getColumnName(i)); t1.setTextColor(Color.BLACK);
					t2.setText(cur.getString(i)); t2.setTextColor(Color.BLACK);
					tr.addView(t1);
					tr.addView(t2);
					tbl.addView(tr);
				}
		}
		cur.close();
		dbManager.close();
	}

	/**
	 * Overridden with an empty body so the system back key does nothing; only the Back button or
	 * the no-case dialog closes this screen.
	 */
	public void onBackPressed() { 
		//DISABLED BACK BUTTON
	}
}
