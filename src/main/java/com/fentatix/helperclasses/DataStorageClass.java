package com.fentatix.helperclasses;

import android.widget.CheckBox;

/**
 * Keeps a case id together with the checkbox of its table row.
 */
public class DataStorageClass {

	private String caseId;
	private CheckBox cb;

	public DataStorageClass(String caseId, CheckBox cb) {
		this.caseId = caseId;
		this.cb = cb;
	}

	public String getCaseId() {
		return caseId;
	}

	public CheckBox getCb() {
		return cb;
	}
}
