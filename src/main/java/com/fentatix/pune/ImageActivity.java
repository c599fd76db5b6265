/*
 * Walks a field agent through photographing a case one stage at a time: stage 1 is the customer, 2
 * a document and 3 the house or nearest location, held in flag. The starting stage comes from the
 * visit status in the launching intent, and Next and Back move between stages. Each stage's photo
 * lives at a fixed path built from a prefix and caseId under the external storage folder. Capture
 * hands that path to the camera app; onActivityResult shrinks and rewrites the file in place, then
 * removes the camera's newest gallery copy.
 */
package com.fentatix.pune;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentatix.helperclasses.FolderName;

import java.io.File;
import java.io.FileOutputStream;

public class ImageActivity extends Activity {
	private Button btnCapture;
	private Button btnBack;
	private Button btnNext;
	private TextView imageNameText;
	private ImageView imgView;
	/**
	 * Current stage, 1 to 3. Every path, label and placeholder is chosen from it, and it survives
	 * recreation through onSaveInstanceState.
	 */
	private int flag = 1;
	/**
	 * Request code for the camera intent; onActivityResult acts only when it matches and the
	 * result is RESULT_OK.
	 */
	private int TAKE_PICTURE = 11;
	/**
	 * imgName, captureTime and tempDir are static, so the values set when the camera is launched
	 * are still there in onActivityResult even if this instance was recreated while the camera app
	 * was in front.
	 */
	private static String imgName;
	private static long captureTime;
	public static  String tempDir ;
	private String caseId;
	private String fosId;
	private String imgPath = null;
	private String visitStatus;
	private String  path;
	/**
	 * Hardware back does nothing, so the screen is left only through the Back button or by moving
	 * on from stage 3.
	 */
	@Override
	public void onBackPressed(){}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // in onCreate() - needs to be done BEFORE setting the content view
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
	    //requesting to turn the title OFF
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    //making it full screen
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.camera_activity);	
		imageNameText = findViewById(R.id.img_name_txt);	
		btnCapture = findViewById(R.id.btn_capture);
		btnBack = findViewById(R.id.btn_back);
		btnNext = findViewById(R.id.btn_next);
		imgView = findViewById(R.id.img1);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			caseId = extras.getString("caseid");
			fosId = extras.getString("fosID");
			visitStatus = extras.getString("visitstatus");
		}
		// setImgName_flag picks the starting stage from the visit status; the saved flag read next
		// overrides it, so a recreated screen resumes at the stage already reached.
		setImgName_flag();
		if (savedInstanceState != null)
			flag = savedInstanceState.getInt("flag", flag);
		btnNext.setEnabled(false);
		// Path of the current stage's photo: flag 2 and caseId "C7" give <external
		// storage><strFolderName>/PU_CUSTIDC7.jpg. If that file already exists it is shown and
		// Next is unlocked without a new capture.
		path = Environment.getExternalStorageDirectory() + FolderName.strFolderName  +"/"+ (flag == 1 ? "PU_CUST" : flag == 2 ? "PU_CUSTID" : "PU_HOUS")+caseId+ ".jpg";
		File file = new File(path);
		if(file.exists()){
			setImage(path);
			btnNext.setEnabled(true);
		}
		btnCapture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
				tempDir = Environment.getExternalStorageDirectory()
						+ FolderName.strFolderName +  "/";
				// Uses the same prefixes as the stage paths, so the camera writes straight over
				// the file each stage checks for.
				if (flag == 1) {
					imgName = "PU_CUST" + caseId + ".jpg";
				} else if (flag == 2) {
					imgName = "PU_CUSTID" + caseId + ".jpg";
				} else if (flag == 3) {
					imgName = "PU_HOUS" + caseId + ".jpg";
				}
				File mediaFile = new File(tempDir, imgName);
				Uri imageUri = Uri.fromFile(mediaFile);
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// EXTRA_OUTPUT asks the camera app to write the full-size photo to this file.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				// Recorded just before launch so deleteLastFromDCIM can tell this capture's
				// gallery copy from older pictures.
				captureTime = System.currentTimeMillis();
				startActivityForResult(intent, TAKE_PICTURE);
				}catch (Exception e) {
					Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// HouseLock and Untraced visits start at stage 3 and use no other stage, so Back
				// leaves the screen instead of stepping to stage 2.
				if(visitStatus.equalsIgnoreCase("HouseLock") || visitStatus.equalsIgnoreCase("Untraced")){
					finish();
				}else{
					// Stage 1 has nothing before it, so Back finishes. Stages 2 and 3 step back
					// one, show that stage's saved photo, and re-enable Next only if the file
					// exists.
					if (flag == 1) {
						finish();
					} else if (flag == 2) {
						btnNext.setEnabled(false);
						imageNameText.setText("CUSTOMER IMAGE");
						path = Environment.getExternalStorageDirectory() + FolderName.strFolderName  +"/"+ "PU_CUST"+caseId+ ".jpg";
						File file = new File(path);
						if(file.exists()){
							setImage(path);
							btnNext.setEnabled(true);
						}
						flag -= 1;
					} else if (flag == 3) {
						btnNext.setEnabled(false);
						imageNameText.setText("DOCUMENT IMAGE");
						path = Environment.getExternalStorageDirectory() + FolderName.strFolderName  +"/"+ "PU_CUSTID"+caseId+ ".jpg";
						File file = new File(path);
						if(file.exists()){
							setImage(path);
							btnNext.setEnabled(true);
						}
						flag -= 1;
					}
				}
			}
		});
		
		btnNext.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Cleared first so the previous stage's photo is not left showing. A placeholder
				// drawable is shown when the next stage has no file yet.
				imgView.setImageBitmap(null);
				if (flag == 1) {
					btnNext.setEnabled(false);
					imageNameText.setText("DOCUMENT IMAGE");
					path = Environment.getExternalStorageDirectory() + FolderName.strFolderName  +"/"+ "PU_CUSTID"+caseId+ ".jpg";
					File file = new File(path);
					if(file.exists()){
						setImage(path);
						btnNext.setEnabled(true);
					}else{
						imgView.setImageResource(R.drawable.doc_img2);
					}
					flag += 1;
				} else if (flag == 2) {
					btnNext.setEnabled(false);
					imageNameText.setText("HOUSE IMAGE");
					path = Environment.getExternalStorageDirectory() + FolderName.strFolderName  +"/"+ "PU_HOUS"+caseId+ ".jpg";
					File file = new File(path);
					if(file.exists()){
						setImage(path);
						btnNext.setEnabled(true);
					}else{
						imgView.setImageResource(R.drawable.house_photo);
					}
					flag += 1;
				} else if (flag == 3) {
					// Stage 3 is the last. caseId and fosId are passed on, and this activity stays
					// on the stack under ObservationActivity.
					Intent intent = new Intent(getBaseContext(), ObservationActivity.class);
					intent.putExtra("caseid", caseId);
					intent.putExtra("fosID", fosId);
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
		Bitmap bmp = null;
			if ((requestCode == TAKE_PICTURE) && (resultCode == RESULT_OK)) {
				Toast.makeText(getApplicationContext(), "Image Captured", Toast.LENGTH_SHORT).show();
				// Landscape photos are turned by 90 degrees; any other orientation leaves angle at
				// 0.
				int currentOrientation = getResources().getConfiguration().orientation; 
	          try {
	        	  int angle = 0;
					if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
						angle = 0;
					} else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
						angle = 90;
					}
						String PATH = tempDir + imgName;
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPurgeable  = true; 	// Tell to gc that whether it needs free memory, the Bitmap can be cleared
			              // Decodes at a quarter of each side, so a 4000x3000 photo comes in as
			              // 1000x750, keeping memory low before the final resize.
			              options.inSampleSize = 4;
						Bitmap bmp1 = BitmapFactory.decodeFile(PATH, options);
						if (angle != 0) {
							Matrix matrix = new Matrix();
			                matrix.postRotate(angle);
			                bmp=Bitmap.createBitmap(bmp1, 0, 0, bmp1.getWidth(), bmp1.getHeight(), matrix, true);	//Rotating images
						} else if (angle == 0) {
							bmp = bmp1;
						}
						// Every result is resized to exactly 320x240 whatever its aspect ratio.
						bmp = Bitmap.createScaledBitmap(bmp, 320, 240, true);
						// imgPath is the same file as tempDir plus imgName, so the 320x240 JPEG at
						// quality 70 replaces the full-size capture on disk.
						if (flag == 1) {
							imgPath = Environment.getExternalStorageDirectory() +FolderName.strFolderName 
									+ "/"+ "PU_CUST" + caseId + ".jpg";
						} else if (flag == 2) {
							imgPath = Environment.getExternalStorageDirectory() +FolderName.strFolderName  
									+ "/"+ "PU_CUSTID" + caseId + ".jpg";
						} else if (flag == 3) {
							imgPath = Environment.getExternalStorageDirectory()+FolderName.strFolderName
									+ "/"+ "PU_HOUS" + caseId + ".jpg";
						}
						FileOutputStream fOut = new FileOutputStream(imgPath);
						try {
							bmp.compress(Bitmap.CompressFormat.JPEG, 70, fOut);
						} finally {
							fOut.close();
						}
						imgView.setImageBitmap(bmp);					
						btnNext.setEnabled(true);
	           
	          } catch (NullPointerException e) {
				// If the file is missing or cannot be decoded, decodeFile returns null and the
				// next use of the bitmap throws, which lands here.
				Toast.makeText(getApplicationContext(), "Storage memory is not active,Please try again"+e.getMessage(), Toast.LENGTH_SHORT).show();
	          }catch (Exception e) {
	        	  Toast.makeText(getApplicationContext(),"C"+e.getMessage(), Toast.LENGTH_SHORT).show();
			}
	          // Runs after a successful save and after either caught failure, as long as the
	          // camera reported RESULT_OK.
	          deleteLastFromDCIM();
			}
		}catch (Exception e) {
			Toast.makeText(getApplicationContext(), "D"+e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("flag", flag);
	}

	/**
	 * Traced starts at stage 1. HouseLock and Untraced jump to stage 3 with their own label and
	 * placeholder. Any other value keeps flag at 1 and changes no label. All comparisons ignore
	 * case.
	 */
	private void setImgName_flag(){
		if(visitStatus.equalsIgnoreCase("traced")){
			flag = 1;
			imageNameText.setText("CUSTOMER IMAGE");
		}else if(visitStatus.equalsIgnoreCase("HouseLock")){
			flag = 3;
			imageNameText.setText("HOUSE IMAGE");
			imgView.setImageResource(R.drawable.house_photo);
		}else if(visitStatus.equalsIgnoreCase("Untraced")){
			flag = 3;
			imageNameText.setText("Nearest Location Image");
			imgView.setImageResource(R.drawable.nearest_location_img);
		}
	}
	
	private void setImage(String path){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable  = true; 	// Tell to gc that whether it needs free memory, the Bitmap can be cleared
		// Decodes at half of each side, so a 640x480 file shows as 320x240. Used for photos
		// already on disk.
		options.inSampleSize = 2;
		Bitmap bmp = BitmapFactory.decodeFile(path, options);
		imgView.setImageBitmap(bmp);
	}
	/**
	 * Finds the newest file in DCIM/Camera by last-modified time and deletes it only if it was
	 * written at or after captureTime. A missing folder (null listing) or an empty one throws
	 * inside the try and is only printed, and the returned boolean stays false.
	 */
	private boolean deleteLastFromDCIM() {
		boolean flag_imgdelete = false;

		try {
			File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM/Camera");
			File[] fileList = dir.listFiles();


			File lastSavedFile = fileList[0];
			for (int i = 1; i < fileList.length; i++) {
				if (fileList[i].lastModified() > lastSavedFile.lastModified()) {
					lastSavedFile = fileList[i];
				}
			}
			// Only a copy that the camera wrote since the capture began is deleted.
			if (lastSavedFile.lastModified() >= captureTime)
				deletefile(lastSavedFile);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag_imgdelete;
	}

	/**
	 * Deletes the file if it exists and prints the outcome to standard output; a missing file is
	 * ignored.
	 */
	public void deletefile(File image) {
		boolean flag_delete = false;
		if (image.exists()) {
			flag_delete = image.delete();
			if (!flag_delete) {
				System.out.println("Deletion failed.");
			} else {
				System.out.println("File deleted.");
			}
		}
	}

}
