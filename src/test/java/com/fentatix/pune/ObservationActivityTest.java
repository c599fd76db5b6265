/*
 * Walks a locked-house visit for case 1001 from the case detail screen, through the photo screen,
 * to the observations screen, then saves or refuses the observations. KnownAddressGeocoder
 * replaces the Geocoder and a GPS position is simulated. The closed row can therefore be checked
 * against a known latitude, longitude and address.
 */
package com.fentatix.pune;

import static com.fentatix.pune.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ObservationActivityTest.KnownAddressGeocoder.class)
public class ObservationActivityTest extends WithStandIns {

	/** The Geocoder's answer for every position. */
	@Implements(Geocoder.class)
	public static class KnownAddressGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.getDefault());
			address.setAddressLine(0, "12 Paud Road, Kothrud, Pune");
			return Collections.singletonList(address);
		}
	}

	private ObservationActivity lockedVisitUpToObservations() throws Exception {
		seedCase("1001");
		setFosId("37");
		// The main page is set up before the position is simulated. The saved Latitude of 18.51
		// later shows that the position reached GPSGeocodingClass.
		Robolectric.setupActivity(mainpageActivity.class);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(18.51);
		fix.setLongitude(73.81);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

		CaseDetailActivity detail = Robolectric.buildActivity(CaseDetailActivity.class,
				new Intent().putExtra("caseid", "1001").putExtra("fosID", "37")).setup().get();
		click(detail, R.id.rad_locked);
		click(detail, R.id.btn_detail_next);
		Intent photos = shadowOf(detail).getNextStartedActivity();
		assertEquals("HouseLock", photos.getStringExtra("visitstatus"));

		// A camera photo one hour old (3600000 ms) is placed first, and it must still exist after
		// the capture.
		File ownPhoto = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0001.jpg");
		ownPhoto.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", ownPhoto);
		ownPhoto.setLastModified(System.currentTimeMillis() - 3600000);
		ImageActivity camera = Robolectric.buildActivity(ImageActivity.class, photos).setup().get();
		click(camera, R.id.btn_capture);
		// Next stays disabled until a photo has been taken.
		assertFalse(camera.findViewById(R.id.btn_next).isEnabled());
		Intent capture = shadowOf(camera).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The screen asks the camera for PU_HOUS1001.jpg. The test writes a 640 by 480 picture
		// there itself and returns RESULT_OK.
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals("PU_HOUS1001.jpg", photo.getName());
		photo.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());
		// After the result the photo is 320 wide, half of the 640 that was written.
		assertEquals(320, ImageIO.read(photo).getWidth());
		assertTrue(ownPhoto.exists());
		// A new ImageActivity for the same intent already has Next enabled, so the taken photo is
		// found again rather than kept only in the first screen.
		assertTrue(Robolectric.buildActivity(ImageActivity.class, photos).setup().get().findViewById(R.id.btn_next).isEnabled());
		click(camera, R.id.btn_next);
		Intent observations = shadowOf(camera).getNextStartedActivity();
		assertEquals("1001", observations.getStringExtra("caseid"));
		return Robolectric.buildActivity(ObservationActivity.class, observations).setup().get();
	}

	@Test
	public void savedObservationsCloseTheCaseWithPositionAddressAndWeather() throws Exception {
		ObservationActivity screen = lockedVisitUpToObservations();
		type(screen, R.id.txt_observations, "House locked, neighbour confirms the address");
		type(screen, R.id.txt_final_status, "Positive");
		click(screen, R.id.btn_observation_save);
		// Saving runs in CloseCaseAsync, so the test waits until onPostExecute has started the
		// next screen.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(AllocatedCasesActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		Cursor cur = db().selectQuery("select CaseStatus, VisitStatus, Observations, AuditRemarks, Latitude, Longitude, Location, WeatherCondition,"
				+ " StartTime, VisitTime, ExitTime from Tbl_Allotted_Cases where CaseID=1001");
		// The row holds the two typed texts, HouseLock from the detail screen, the simulated
		// position and address, and the weather text Haze 30°C.
		assertEquals("CLOSED|HouseLock|House locked, neighbour confirms the address|Positive|18.51|73.81|12 Paud Road, Kothrud, Pune|Haze 30°C",
				String.join("|", cur.getString(0), cur.getString(1), cur.getString(2), cur.getString(3), cur.getString(4), cur.getString(5),
						cur.getString(6), cur.getString(7)));
		// Each stamp is a two-digit day, a three-letter month starting with a capital, a
		// four-digit year, then an hour, minute and second of one or two digits, and AM or PM.
		String time = "\\d\\d/[A-Z][a-z]{2}/\\d{4} \\d{1,2}:\\d{1,2}:\\d{1,2} [AP]M";
		assertTrue(cur.getString(8).matches(time) && cur.getString(9).matches(time) && cur.getString(10).matches(time));
		cur.close();
	}

	@Test
	public void emptyObservationsStoreNothing() throws Exception {
		ObservationActivity screen = lockedVisitUpToObservations();
		click(screen, R.id.btn_observation_save);
		assertEquals("Please Enter Observations", dialogMessage());
		Cursor cur = db().selectQuery("select CaseStatus, Observations from Tbl_Allotted_Cases where CaseID=1001");
		// The expected text ends at the bar, so Observations must hold an empty string; a null
		// column would add the text null.
		assertEquals("PENDING|", cur.getString(0) + "|" + cur.getString(1));
		cur.close();
	}
}
