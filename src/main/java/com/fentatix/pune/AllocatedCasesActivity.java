/*
 * Lists the pending cases allotted to the user whose id arrives in the fosID extra, lets the user
 * tap a row to select it, and opens the case detail screen for the selected case. onCreate adds a
 * header row, queries Tbl_Allotted_Cases and adds one row per case. Each row's tap listener stores
 * that row's case id in caseID, and the Select button sends caseID along with fosId.
 */
package com.fentatix.pune;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.fentatix.helperclasses.DbManager;

public class AllocatedCasesActivity extends Activity {

	private Button btnAllotedBack;
	private Button btnAllotedSelect;
	private String caseID;
	private TableLayout allotedCasesTable;
	private DbManager dbManager;
	private TableRow tr;
	private TableRow trHead;
	private String fosId;
	private int i;
	
    int state =0; 
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_allot);

		allotedCasesTable = findViewById(R.id.alloted_table);
		btnAllotedBack = this.findViewById(R.id.btn_allot_back);
		btnAllotedSelect = this.findViewById(R.id.btn_allot_select);
		
		Bundle extras = getIntent().getExtras();
			if (extras != null) {
			// Without extras fosId stays null, and String.valueOf turns it into the text null,
			// which the query then compares as a literal user id.
			fosId = extras.getString("fosID");
			}
	
		// Creating a New Database Manager Object
		DbManager.createInstance(this.getApplicationContext());
		dbManager = DbManager.getInstance();
		// Creatinh table layout
		addTable();
		// Query to get the pending cases allotted to this user
		dbManager.open();
		i = 1;
		Cursor cur = dbManager.selectQuery("select * from  Tbl_Allotted_Cases where UserId="+ DatabaseUtils.sqlEscapeString(String.valueOf(fosId))+" and CaseStatus='PENDING'");
		if (cur.getCount() > 0) {
			// Taking the first row's column 0 here means that Select, pressed before any row is
			// tapped, opens the first listed case.
			caseID = cur.getString(0);
			while (cur.isAfterLast() == false) {
	 
				tr = addRowInTableLayout();
				tr.setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_shape));
				
				// Column indices are positions in Tbl_Allotted_Cases, so reordering that table's
				// columns changes what each cell shows.
				addTextView(tr, new TextView(this), Integer.toString(i));
				addTextView(tr, new TextView(this),  cur.getString(3));
				addTextView(tr, new TextView(this),  cur.getString(9));
				addTextView(tr, new TextView(this),  cur.getString(8));
				addTextView(tr, new TextView(this),  cur.getString(24));
				addTextView(tr, new TextView(this),  cur.getString(17));
				rowClickListener(tr, cur.getString(0)); 
				allotedCasesTable.addView(tr);
				cur.moveToNext();
				i++;
			}
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(AllocatedCasesActivity.this);
			builder.setMessage("No case alloted to you")
			.setCancelable(false)
			.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							AllocatedCasesActivity.this.finish();

						}
					});

				builder.show();		
		}
		cur.close();
		dbManager.close();

		btnAllotedBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AllocatedCasesActivity.this.finish();
			}
		});
		
		btnAllotedSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dbManager.close();
				Intent intent = new Intent(getBaseContext() , CaseDetailActivity.class);
				intent.putExtra("caseid",caseID);
				intent.putExtra("fosID",fosId);
				startActivity(intent);
			}
		});
	}

	/**
	 * Empty override: the system back key does nothing, and the screen closes only through the
	 * Back button or the no-case dialog.
	 */
	public void onBackPressed() { 
		//DISABLED BACK BUTTON
	}
    private void rowClickListener(TableRow tr,final String caseId)
    {
      tr.setOnClickListener(new View.OnClickListener() 
      {
	
  		@Override
  		public void onClick(View v) 
		{
  				caseID = caseId;
  				// Highlights the tapped row with row_shape and gives every other data row
  				// cell_shape; starting at 1 skips the header built by addTable, which stays child
  				// 0 because it is added before any data row.
  				int selRowIndex = allotedCasesTable.indexOfChild(v); 
  				allotedCasesTable.getChildAt(allotedCasesTable.indexOfChild(v)).setBackgroundDrawable(getResources().getDrawable(R.drawable.row_shape));
  				for(int i=1;i<allotedCasesTable.getChildCount();i++)
  				{
  				  if(i!=selRowIndex)
  					  allotedCasesTable.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.cell_shape));
  				}
  			}
  	    });
    }
	private void addTable(){
		trHead = new TableRow(this);
		trHead.setPadding(0, 0, 0, 0);
		trHead.setBackgroundColor(Color.GRAY);
		trHead.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// The drawable set here replaces the grey colour set above it as the row background.
		trHead.setBackgroundDrawable(getResources().getDrawable(R.drawable.head_text));
		
		addTextView(trHead, new TextView(this), "SN.");
		addTextView(trHead, new TextView(this), "Client");
		addTextView(trHead, new TextView(this), "Location");
		addTextView(trHead, new TextView(this), "Applicant Name");
		addTextView(trHead, new TextView(this), "Case No");
		addTextView(trHead, new TextView(this), "Address");
	
		allotedCasesTable.addView(trHead);
	}

	/**
	 * Every cell, header or data, goes through this method, so all columns share wrap-content
	 * sizing, black text and 5-pixel padding.
	 */
	public void addTextView(TableRow tr, TextView t, String viewdata){
		t.setText(viewdata);
		t.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		t.setTextColor(Color.BLACK);
		t.setPadding(5, 5, 5, 5);
		tr.addView(t);
	}

	/**
	 * Returns an empty row with no background; the caller sets cell_shape and fills the cells
	 * before adding the row to the table.
	 */
	public TableRow addRowInTableLayout(){
		TableRow tr = new TableRow(this);
		tr.setPadding(0, 0, 0, 0);
		tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		return tr;
	}
}
