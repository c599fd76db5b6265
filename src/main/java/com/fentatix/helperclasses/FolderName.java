/*
 * Shared static image folder name, with and without a leading slash.
 */
package com.fentatix.helperclasses;

public class FolderName {
	public static String strFolderName = "/PUNE_DOCImages";
	public static String strRootName = "PUNE_DOCImages";
}
