/*
 * Shows every row of the local user table in a four-column table. When the table is empty, a
 * dialog closes the screen.
 */
package com.fentatix.pune;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TableLayout;

import com.fentatix.helperclasses.DbManager;
import com.fentatix.viewclasses.CreateTable;

public class UsersListActivity extends Activity{
	
	private TableLayout userListTable;
	private DbManager dbManager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_admin_user_list);
		
		userListTable=findViewById(R.id.user_list_table);
		
		DbManager.createInstance(getApplicationContext());
		dbManager=DbManager.getInstance();
		
		CreateTable ct=new CreateTable();
		
		userListTable.addView(ct.addHeadRowInTable(getApplicationContext(),"SN.","Fos Id","User Name","Password"));
		 
		dbManager.open();
		// There is no filter, so every stored user is listed.
		String query="select * from  tbl_user_master";
			Cursor cur=dbManager.selectQuery(query);
		int i=1;
			if (cur.getCount()>0) {
				// The loop reads from the cursor's current position, so it relies on selectQuery
				// returning a cursor already on its first row.
				while(!cur.isAfterLast()){
					// Columns 0, 1 and 2 fill the Fos Id, User Name and Password headings, and i
					// is a 1-based serial number.
					userListTable.addView(ct.addRowInTable(getApplicationContext(),Integer.toString(i),cur.getString(0),
							cur.getString(1),cur.getString(2)));
					cur.moveToNext();
					i++;
				}
			}else{
				 // The dialog cannot be cancelled, and its OK button ends the activity.
				 AlertDialog.Builder builder = new AlertDialog.Builder(this);
				    builder.setMessage("No User")
				           .setCancelable(false)
				           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int id) {
				                    finish();
				               }
				           });
				    builder.show();
			}
			cur.close();
		dbManager.close();
	}
}
