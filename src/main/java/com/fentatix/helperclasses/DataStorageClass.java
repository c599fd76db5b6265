package com.fentatix.helperclasses;

import android.widget.CheckBox;

/**
 * Keeps a case id together with the checkbox of its table row.
 */
public class DataStorageClass {

	private String strName1;
	private CheckBox cb;

	public DataStorageClass(String strName1, CheckBox cb) {
		this.strName1 = strName1;
		this.cb = cb;
	}

	public String getStrName1() {
		return strName1;
	}

	public CheckBox getCb() {
		return cb;
	}
}
