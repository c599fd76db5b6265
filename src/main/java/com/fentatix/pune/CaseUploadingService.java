/*
 * Runs a background service that, once an hour on a Timer thread, shrinks wide JPEG photos in the
 * app's external folder. When the stored user has CLOSED cases, it uploads every photo over FTP
 * and deletes each one once the transfer is confirmed. It then sends each closed case's survey
 * data through UploadCases while a network stays up. The user id is re-read from shared
 * preferences on every start command, but only one timer is ever created per service instance.
 * Files not uploaded and cases not sent wait for a later run.
 */
package com.fentatix.pune;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.fentatix.helperclasses.DbManager;
import com.fentatix.helperclasses.FolderName;
import com.fentatix.helperclasses.UploadCases;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class CaseUploadingService extends Service {
	/**
	 * 3,600,000 ms is one hour between runs; the first run starts immediately because the delay is
	 * 0.
	 */
	private final long timeInterval = 3600000;
	private String fosId;
	private DbManager dbManager;
	private static int flag = 1;
	private UploadCases uc;
	private Timer t;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		uc = new UploadCases();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("LocalService", "Received start id " + startId + ": " + intent);
		// Refreshed on each start even when the timer already exists, so the next run uses the
		// latest id.
		fosId = getSharedPreferences("ONICRA_PDA", MODE_PRIVATE).getString("fosID", null);
		// Repeated startService calls reach here, and this check keeps a second timer from being
		// scheduled.
		if (t != null) {
			return START_STICKY;
		}
		t = new Timer();
		t.scheduleAtFixedRate(new TimerTask() {
			// Runs on the Timer's own thread rather than the main thread, so file and network work
			// here does not block the UI.
			public void run() {
				try {
					// Compression runs on every run, whether or not a network or closed cases
					// exist.
					Compressimagefile();
					DbManager.createInstance(getApplicationContext());
					dbManager = DbManager.getInstance();
					dbManager.open();
					String query = "select * from  Tbl_Allotted_Cases where UserID="
							+ DatabaseUtils.sqlEscapeString(String.valueOf(fosId))
							+ " and CaseStatus='CLOSED' order by caseid desc";
					Cursor cur = dbManager.selectQuery(query);
					// Photos are uploaded once per run, before the case loop, and only when at
					// least one closed case exists.
					if (cur.getCount() > 0) {
						uploadftpfile();
						while (cur.isAfterLast() == false) {
							// The network is checked before each case, newest case id first;
							// losing it ends the loop and leaves the rest for a later run.
							if(checkGPRSConnection()){
								// Column 0 of the case row is passed as the case id.
								if (uc.fillSurveyDataSet(dbManager, fosId,cur.getString(0))){
									System.out.println("Data Sent to Server");
								}else{
									System.out.println("Try Again");
								}
							}else{
								break;
							}
							cur.moveToNext();
						}
					}
					cur.close();
					dbManager.close();

				} catch (Exception e) {
					Log.e("LocalService", e.toString());
					if (dbManager != null)
						dbManager.close();
				}
			}
		}, 0, timeInterval);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (t != null) {
			// Cancelling stops future runs; a run already in progress is not interrupted.
			t.cancel();
		}
	}

	@Override
	public void onStart(Intent intent, int startid) {
	}

	/**
	 * Deletes only when the file exists; callers use this after the server confirms a transfer.
	 */
	private void deletefile(String filename) {
		File myFile = new File(filename);
		if (myFile.exists()) {
			myFile.delete();
		}
	}

	/**
	 * Images wider than 320 px are rotated upright from their EXIF orientation, scaled to 320×240
	 * and written back over the same file as JPEG quality 70. Images 320 px wide or narrower, or
	 * ones that fail to decode (width 0), are left alone, so a file is not shrunk again on later
	 * runs. For example, a 1600×1200 photo tagged ROTATE_90 becomes 1200×1600 and is then
	 * stretched to 320×240.
	 */
	private void Compressimagefile() {

		FilenameFilter f = new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".jpg");
			}
		};
		String strMyImagePath = android.os.Environment
				.getExternalStorageDirectory().toString()
				+ FolderName.strFolderName + "/";

		File imageFolder = new File(strMyImagePath);
		File[] imageFiles = imageFolder.listFiles(f);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 1 decodes at full resolution, so the width test sees the real pixel
		// width.
		options.inSampleSize = 1;
		options.inJustDecodeBounds = false;
		int angle = 0;
		if (imageFolder.exists() && imageFolder.isDirectory()) {
			try {
				for (int i = 0; i < imageFiles.length; i++) {
					Bitmap b = BitmapFactory.decodeFile(Environment
							.getExternalStorageDirectory()
							+ FolderName.strFolderName + "/" + imageFiles[i].getName(),
							options);
					int Width = b == null ? 0 : b.getWidth();
					if (Width > 320) {
						try {
							ExifInterface exif = new ExifInterface(
									Environment.getExternalStorageDirectory()
											+ FolderName.strFolderName + "/"
											+ imageFiles[i].getName());
							int orientation = exif.getAttributeInt(
									ExifInterface.TAG_ORIENTATION,
									ExifInterface.ORIENTATION_NORMAL);
							switch (orientation) {
							case ExifInterface.ORIENTATION_ROTATE_180:
								angle = 180;
								break;
							case ExifInterface.ORIENTATION_ROTATE_270:
								angle = 270;
								break;
							case ExifInterface.ORIENTATION_ROTATE_90:
								angle = 90;
								break;
							default:
								angle = 0;
								break;
							}
						} catch (Exception e) {

						}

						android.graphics.Matrix mat = new android.graphics.Matrix();
						mat.postRotate(angle);

						Bitmap bMapRotate = Bitmap.createBitmap(b, 0, 0,
								b.getWidth(), b.getHeight(), mat, true);
						// The target size is fixed, so the aspect ratio is not kept.
						Bitmap out = Bitmap.createScaledBitmap(bMapRotate, 320,
								240, true);
						File file = new File(imageFolder, imageFiles[i].getName());
						try {
							FileOutputStream fOut = new FileOutputStream(file);
							out.compress(Bitmap.CompressFormat.JPEG, 70, fOut);
							fOut.flush();
							fOut.close();
							b.recycle();
							out.recycle();
						} catch (Exception e) {

						}
					}
				}
			} catch (Exception e) {
			}

		}
	}

	/**
	 * One connection and login cover all photos. Each file is streamed in 4096-byte chunks in
	 * passive binary mode. An exception stops the remaining files, and finally disconnects in
	 * every case.
	 */
	private void uploadftpfile() {
		FilenameFilter f = new FilenameFilter() {

			@Override
			public boolean accept(File dir, String name) {
				return name.endsWith(".jpg");
			}
		};
		String strMyImagePath = android.os.Environment
				.getExternalStorageDirectory().toString()
				+ FolderName.strFolderName + "/";
		File imageFolder = new File(strMyImagePath);
		File[] imageFiles = imageFolder.listFiles(f);
		FTPClient con = null;
		if (imageFolder.exists() && imageFolder.isDirectory()) {
			try {
				con = new FTPClient();
				con.connect("ftp.upload.example", FTP.DEFAULT_PORT);

				if (con.login("ftptest", "FTP_PASSWORD")) {
					for (int j = 0; j < imageFiles.length; j++) {
						FileInputStream in = new FileInputStream(Environment
								.getExternalStorageDirectory()
								+ FolderName.strFolderName
								+ "/"
								+ imageFiles[j].getName());

						con.enterLocalPassiveMode();
						con.setFileType(FTP.BINARY_FILE_TYPE);
						OutputStream oS = con.storeFileStream(imageFiles[j].getName());
						byte[] c = new byte[4096];
						int readBytes = -1;
						while ((readBytes = in.read(c)) != -1) {
							oS.write(c, 0, readBytes);
						}
						in.close();
						oS.close();
						// completePendingCommand must follow closing the data stream to read the
						// server's final reply; only a positive reply deletes the local copy.
						if (con.completePendingCommand()) {
							deletefile(Environment.getExternalStorageDirectory()
									+ FolderName.strFolderName + "/"
									+ imageFiles[j].getName());
						}
					}
					con.logout();
				}
			} catch (Exception e) {

				Log.e("SmsReceiver", e.toString());

			} finally {
				try {
					con.disconnect();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Uses the same transfer and delete steps for one named file, and sets flag to 0 when an
	 * exception occurs.
	 */
	private void uploadFiles(String imageName) {
		File file = new File(Environment.getExternalStorageDirectory()
				.toString() + FolderName.strFolderName + "/" + imageName);
		if (file.exists()) {
			FilenameFilter f = new FilenameFilter() {

				@Override
				public boolean accept(File dir, String name) {
					return name.endsWith(".jpg");
				}
			};

			String strMyImagePath = android.os.Environment
					.getExternalStorageDirectory().toString()
					+ FolderName.strFolderName + "/";
			File imageFolder = new File(strMyImagePath);
			imageFolder.listFiles(f);
			FTPClient con = null;
			if (imageFolder.exists() && imageFolder.isDirectory()) {
				try {
					con = new FTPClient();
					con.connect("ftp.upload.example", FTP.DEFAULT_PORT);

					if (con.login("ftptest", "FTP_PASSWORD")) {
						file = new File(
								Environment.getExternalStorageDirectory()
										+ FolderName.strFolderName + "/"
										+ imageName);
						if (file.exists()) {
							FileInputStream in = new FileInputStream(
									Environment.getExternalStorageDirectory()
											+ FolderName.strFolderName + "/"
											+ imageName);

							con.enterLocalPassiveMode();
							con.setFileType(FTP.BINARY_FILE_TYPE);
							OutputStream oS = con
									.storeFileStream(imageName);
							byte[] c = new byte[4096];
							int readBytes = -1;
							while ((readBytes = in.read(c)) != -1) {
								oS.write(c, 0, readBytes);
							}
							in.close();
							oS.close();
							if (con.completePendingCommand()) {
								deletefile(Environment
										.getExternalStorageDirectory()
										+ FolderName.strFolderName
										+ "/"
										+ imageName);
							}
						}
						con.logout();
						con.disconnect();
					}
				} catch (Exception e) {

					Log.e("SmsReceiver", e.toString());
					flag = 0;
				}
			}
		}
	}
	/**
	 * True when either the mobile network or Wi-Fi is connected, unlike the mobile-only check in
	 * CaseDetailActivity.
	 */
	private boolean checkGPRSConnection() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo gprs = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo mWifi = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if ((gprs != null && gprs.isConnected()) || (mWifi != null && mWifi.isConnected())) {
			return true;
		} else {
			return false;
		}
	}

}
