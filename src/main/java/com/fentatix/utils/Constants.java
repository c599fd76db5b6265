/*
 * Collects shared string and integer constants in one interface: a preferences store name and its
 * key names, an application label, a download address, login table and column names, a database
 * version, and table and column names for allotted cases and survey answers. Classes can read
 * these constants through the interface name or by implementing the interface. Several names carry
 * the same string value, so they resolve to one key.
 */
package com.fentatix.utils;

public interface Constants {

	static final String PREFS_NAME = "ONICRA_PDA";
	static final String PREF_USERNAME = "username";
	static final String PREF_PASSWORD = "password";
	static final String PREF_CASEID = "caseID";
	static final String PREF_FOSID = "fosID";
	static final String APP_NAME = "PDA PUNE";
	public static final String download_url = "http://pda.example/PDAHRVersion";
	
	static final String sPassKey = "YOUR_PASS_KEY";

	static final String StringUser = "37";


	/**
	 * These four lack final, but every field of an interface is implicitly public, static and
	 * final, so none of them can be reassigned.
	 */
	static String LOGIN_ID = "username";
	static String LOGIN_PASSWORD = "password";
	static String LOGIN_TABLE = "tbl_user_master";
	static String LOGIN_USERID = "userid";




    /**
     *  Database Fields *
     */
    static final int DB_VERSION = 1;

    /**
     * Table name. The column strings below are plain names, and nothing in this interface ties a
     * column to either table.
     */
    static final String Tbl_Allotted_Cases = "Tbl_Allotted_Cases";


    static final String IsMandatory = "IsMandatory";
    static final String QuestionDesc = "QuestionDesc";
    /**
     * SurCaseID holds "CaseId" while CaseID holds "CaseID". String.equals treats them as different
     * because they differ in letter case.
     */
    static final String SurCaseID = "CaseId";

    static final String UpdatedAnswer = "UpdatedAnswer";
    static final String AnswerFieldType = "AnswerFieldType";
    static final String AnswerDesc = "AnswerDesc";
    static final String QuestionId = "QuestionId";



    static final String CaseNo = "CaseNo";
    static final String ServiceType = "ServiceType";
    static final String TAT = "TAT";
    static final String CustomerID = "CustomerID";
    static final String CustomerName = "CustomerName";
    static final String BranchID = "BranchID";
    static final String CustomerAddress = "CustomerAddress";
    static final String CustPhoneNumber = "CustPhoneNumber";
    static final String CaseDate = "CaseDate";
    static final String CaseType = "CaseType";
    static final String CaseStatus = "CaseStatus";
    static final String ClientID = "ClientID";
    static final String ClientName = "ClientName";
    static final String CustomerImage = "CustomerImage";
    static final String CustomerIdProofImage = "CustomerIdProofImage";
    static final String AddressIdProofImage = "AddressIdProofImage";
    static final String HouseImage = "HouseImage";
    static final String LocationImage = "LocationImage";
    static final String Sign = "Sign";
    static final String UserID = "UserID";

    static final String Observations = "Observations";
    /**
     * UpdatedStatus has the same value as UpdateStatus further down, so either name gives the
     * identical key.
     */
    static final String UpdatedStatus = "UpdateStatus";
    static final String Location = "Location";
    static final String SerialNo = "SerialNo";
    static final String CreatedDate = "CreatedDate";
    static final String ExitTime = "ExitTime";
    static final String VisitTime = "VisitTime";
    static final String StartTime = "StartTime";
    static final String Latitude = "Latitude";
    static final String UpdateStatus = "UpdateStatus";
    static final String CaseID = "CaseID";

    static final String ErrorMessage = "ErrorMessage";


    static final String CustomerLocation = "CustomerLocation";

    static final String AuditRemarks = "AuditRemarks";
    static final String VisitStatus = "VisitStatus";
    static final String WeatherCondition = "WeatherCondition";
    static final String CustomerImagePath = "CustomerImagePath";
    static final String CustomerIdProofImagePath = "CustomerIdProofImagePath";
    static final String AddressIdProofImagePath = "AddressIdProofImagePath";
    static final String HouseImagePath = "HouseImagePath";
    static final String LocationImagePath = "LocationImagePath";
    static final String SignImagePath = "SignImagePath";
    static final String Longitude = "Longitude";



    static final String Tbl_Survey = "Tbl_Survey";

    /**
     * SurCreatedDate and SurCustomerID repeat the values of CreatedDate and CustomerID, so the Sur
     * names add no distinct key.
     */
    static final String SurCreatedDate = "CreatedDate";

    static final String SurCustomerID = "CustomerID";


}
