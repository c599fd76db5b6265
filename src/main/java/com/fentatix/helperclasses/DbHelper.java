/*
 * Defines the local SQLite schema of three tables: user logins, allotted cases and survey
 * questions. The version passed to the superclass decides when the framework calls onCreate or
 * onUpgrade. An upgrade drops every table and rebuilds it, so all stored rows are lost whenever
 * the version changes.
 */
package com.fentatix.helperclasses;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fentatix.utils.Constants;

public class DbHelper extends SQLiteOpenHelper
{

	/** data base name **/
	private static final String DATABASE_NAME = "onicrausermaster.db";

	private SQLiteDatabase myDatabase;

	/******************* Query For New Table ********************/
	private static final String DATABASE_CREATE_TABLE_CALL = " create table tbl_user_master (" + "userid text not null," + "username text not null,"
			+ "password text not null);";

	/**
	 * Every column here is not null, so each insert must supply a value for every column;
	 * DbManager fills the unused ones with empty strings for this reason.
	 */
	private static final String DATABASE_CREATE_Tbl_Allotted_Cases = " create table Tbl_Allotted_Cases(" + "CaseID INTEGER not null," + "UserID INTEGER not null,"
	
			+ "CustomerID INTEGER not null," + "ClientName text not null," + "TAT INTEGER not null," + "CaseDate datetime not null," + "CaseType text not null,"
			+ "ServiceType text not null," + "CustomerName text not null," + "CustomerLocation text not null," + "CustPhoneNumber text not null,"
			+ "CaseStatus text not null," + "StartTime datetime not null," + "VisitTime datetime not null," + "VisitStatus text not null," + "Observations text not null,"
			+ "ExitTime datetime not null," + "CustomerAddress text not null," + "CreatedDate datetime not null," + "ClientID text not null," + "BranchID text not null,"
			+ "SignImagePath text not null," + "CustomerImagePath text not null," + "HouseImagePath text not null," + "CaseNo text not null,"
			+ "UpdateStatus text not null," + "AuditRemarks text not null," + "Sign BLOB" + " not null," + "CustomerImage" + " BLOB not null," + "HouseImage" + " BLOB not null,"
			+ "Latitude" + " float not null," + "Longitude" + " float not null," + "Location" + " text not null," + "WeatherCondition" + " text not null" + ");";

	
	/**
	 * Only CaseId, QuestionId and QuestionDesc are required; the other survey columns may be left
	 * out on insert.
	 */
	private static final String DATABASE_CREATE_Tbl_Survey = " create table Tbl_Survey (" + "CaseId integer not null," + "QuestionId integer not null,"
			
			+"QuestionDesc text not null,"	+"UpdatedAnswer text,"+ "UpdateStatus boolean,"
			
			+ "SerialNo integer," + "CreatedDate text," + "CustomerID text,"
			
			+ "IsMandatory text," + "ErrorMessage text," + "AnswerFieldType text," + "AnswerDesc text" + ");";


	public DbHelper(Context context)
	{
		// With a null cursor factory the default cursors are used; raising Constants.DB_VERSION is
		// what triggers onUpgrade on devices that already have the file.
		super(context, DATABASE_NAME, null, Constants.DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database)
	{
		// This runs only when the database file does not exist yet, so schema changes reach
		// existing installs only through onUpgrade.
		database.execSQL(DATABASE_CREATE_TABLE_CALL);
		database.execSQL(DATABASE_CREATE_Tbl_Allotted_Cases);
		database.execSQL(DATABASE_CREATE_Tbl_Survey);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.w(DbHelper.class.getName(), "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");

		// IF EXISTS lets the drop succeed even when a table was never created, and onCreate then
		// rebuilds all three tables empty.
		db.execSQL("DROP TABLE IF EXISTS tbl_user_master");
		db.execSQL("DROP TABLE IF EXISTS Tbl_Allotted_Cases");
		db.execSQL("DROP TABLE IF EXISTS Tbl_Survey");
		onCreate(db);

	}

}
