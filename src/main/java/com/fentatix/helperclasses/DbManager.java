/*
 * Process-wide access point for the app database: createInstance must run before getInstance or
 * getInstanceOfDbHelper return anything but null, and open must run before any query or insert.
 * The query helpers hand back cursors that the caller must close. The insert helpers map
 * positional string arrays from the web service onto column names. checkIfDataBasePresent gates
 * the login and case lookups on whether any user row is stored.
 */
package com.fentatix.helperclasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DbManager
{

	private Context context;

	private static DbManager dbManager = null;
	/**
	 * Both statics are replaced each time createInstance is called.
	 */
	private static DbHelper dbHelper;

	/**
	 * Set only by open; until then it is null, and every data method would throw a
	 * NullPointerException.
	 */
	private SQLiteDatabase myDatabase;

	private DbManager(Context context)
	{
		this.context = context;
	}

	public static void createInstance(Context context)
	{
		dbManager = new DbManager(context);
		dbHelper = new DbHelper(context);
	}

	public static DbManager getInstance()
	{
		return dbManager;
	}

	public static DbHelper getInstanceOfDbHelper()
	{
		return dbHelper;
	}

	public void open() throws SQLException
	{
		// The first call creates or upgrades the file through DbHelper.onCreate or onUpgrade
		// before returning the handle.
		myDatabase = dbHelper.getWritableDatabase();
	}

	public void close()
	{
		// This closes the helper's database but leaves myDatabase set, so open must be called
		// again before further use.
		dbHelper.close();
	}

	public long insertRows(ContentValues values, String tableName)
	{
		// Returns the new row id, or -1 if the insert failed; with a null column hack an empty
		// ContentValues cannot be inserted.
		return myDatabase.insert(tableName, null, values);

	}

	public int updteRows(String tableName, ContentValues values, String whereClause, String... whereArgs)
	{
		// Returns how many rows changed; each whereArgs entry binds to one ? in whereClause, in
		// order.
		return myDatabase.update(tableName, values, whereClause, whereArgs);
	}
	
	
	public Cursor getAllValues(String tableName)
	{
		return myDatabase.query(tableName, null, null, null, null, null, null, null);
	}
	
	
	public Cursor selectQuery(String query, String... args) throws SQLException {
	       Cursor mCursor = myDatabase.rawQuery(
	    		   query, args);
	       
	       // The cursor is already positioned on the first row; on an empty result moveToFirst
	       // just returns false and the cursor is still returned.
	       mCursor.moveToFirst();
	       return mCursor;
	      
	}
	
	
	public void DeleteCases(String query, Object... args) {
		// Runs any non-SELECT statement with bound arguments; nothing is returned.
		myDatabase.execSQL(query, args);
	}

	public Cursor getSpecificValuesbyUsername(String tableName, String userName) 
	{
		String[] selectionArgs = { userName };
		// Exact match on the username column; getPassword lowercases the name before calling.
		return myDatabase.query(tableName, null, "username=?", selectionArgs, null, null, null, null);
	}
	
	public Cursor getAllottedCases(String tableName, String userName) 
	{
		String[] selectionArgs = { userName };
		return myDatabase.query(tableName, null, "UserID=?", selectionArgs, null, null, null,null);
	}
	
	public boolean checkIfDataBasePresent(String tablename) {
		boolean flag = false;
		Cursor cursor = null;
		int count = 0;
		try {
			// A failure such as a missing table is printed and leaves count at 0, so the method
			// then reports false.
			cursor = getAllValues(tablename);
			count = cursor.getCount();
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Example: a table with 3 rows gives true; an empty table gives false.
		if (count > 0)
			flag = true;

		return flag;
	}
	

	public String getPassword(String username) {
		String password = null;
		if (checkIfDataBasePresent("tbl_user_master")) {
			// The name is lowercased first, so "ABC" looks up "abc"; rows stored with capitals
			// would not match.
			Cursor cursor = getSpecificValuesbyUsername("tbl_user_master",username.toLowerCase());
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// With several matching rows, the first row's password is used; with none, the
				// result stays null.
				password = cursor.getString(cursor.getColumnIndex("password"));
			}
			cursor.close();

		}
		return password;

	}

	public Cursor DownLoadCases(String UserId) {
		Cursor cursor = null;
		// The check is on tbl_user_master, not on the case table, so this returns null when no
		// login is stored and an empty cursor when no cases match.
		if (checkIfDataBasePresent("tbl_user_master")) {
			cursor = getAllottedCases("Tbl_Allotted_Cases",UserId );
			
				cursor.moveToFirst();
			

		}
		return cursor;

	}

	/**
	 * The target table must have userid, username and password columns, which only tbl_user_master
	 * has.
	 */
	public void addDataToTable(String tableName, String login_userid,String login_id, String pass) {
		ContentValues data = new ContentValues();
		data.put("userid", login_userid);
		data.put("username", login_id);
		data.put("password", pass);
		insertRows(data, tableName);
	}
	

	/**
	 * values must hold at least three entries, in the order userid, username, password.
	 */
	public void insertToLoginDetail(String tableName, String[] values)
	{
		ContentValues data = new ContentValues();
		data.put("userid", values[0]);
		data.put("username", values[1]);
		data.put("password", values[2]);
		insertRows(data, tableName);
	}
	
	
	/**
	 * values must hold at least 29 entries because index 28 is read; entries 12, 13, 16, 18 to 21
	 * and 24 to 27 are ignored. Columns not taken from the array get empty strings or fixed text
	 * to satisfy the not null schema.
	 */
	public void insertTotbl_alloted_cases(String tableName, String[] values)
	{
		ContentValues data = new ContentValues();
		data.put("CaseID", values[0]);
		data.put("UserID", values[1]);
		data.put("CustomerID", values[2]);
		data.put("ClientName", values[3]);
		data.put("TAT", values[4]);
		data.put("CaseDate", values[5]);
		data.put("CaseType", values[6]);
		data.put("ServiceType", values[7]);
		data.put("CustomerName", values[8]);
		data.put("CustomerLocation", values[9]);
		data.put("CustPhoneNumber", values[10]);
		data.put("CaseStatus", values[11]);
		data.put("StartTime", "");
		data.put("VisitTime", "");
		data.put("VisitStatus", values[14]);
		data.put("Observations", values[15]);
		data.put("ExitTime", "");
		data.put("CustomerAddress", values[17]);
		// The literal text "system date" is stored, not a timestamp.
		data.put("CreatedDate", "system date");
		data.put("ClientID", values[22]);
		data.put("BranchID", values[23]);
		data.put("SignImagePath", "");
		data.put("CustomerImagePath", "");
		data.put("HouseImagePath", "");
		data.put("CaseNo", values[28]);
		data.put("UpdateStatus","");
		data.put("AuditRemarks", "");
		// The three BLOB columns receive an empty string, which is enough for the not null rule.
		data.put("Sign","");
		data.put("CustomerImage", "");
		data.put("HouseImage", "");
		data.put("Latitude", "");
		data.put("Longitude","");
		data.put("Location", "");
		data.put("WeatherCondition", "");		
		insertRows(data, tableName);
	}
	
	
	/**
	 * Indices 0 to 4 and 6 to 11 are read, so values needs at least 12 entries; index 5 is ignored
	 * and UpdateStatus always starts as "0".
	 */
	public void insertTotbl_survey(String tableName, String[] values)
	{
		ContentValues data = new ContentValues();
		data.put("CaseId", values[0]);
		data.put("QuestionId", values[1]);
		data.put("QuestionDesc", values[2]);
		data.put("AnswerDesc", values[3]);
		data.put("UpdatedAnswer", values[4]);
		data.put("UpdateStatus", "0");
		data.put("SerialNo", values[6]);
		data.put("CreatedDate", values[7]);
		data.put("CustomerID", values[8]);
		data.put("IsMandatory", values[9]);
		data.put("ErrorMessage", values[10]);
		data.put("AnswerFieldType", values[11]);
		
		
						
		insertRows(data, tableName);
	}

	

}
