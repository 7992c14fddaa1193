/*
 * Feeds simulated position fixes to LocationService and reads the kept fix back from the
 * PutovaniSMobilem application. The first test follows the service from the menu's start to its
 * stop and checks that fixes arriving after the stop are ignored. The second test calls
 * onLocationChanged directly to walk through the rules for replacing the current fix by time,
 * accuracy and provider.
 */
package cz.fendalor.aplikace.putovanismobilem;

import static cz.fendalor.aplikace.putovanismobilem.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
	/**
	 * A fixed base time, so the age differences in the second test do not depend on the clock.
	 */
	private static final long NOW = 1700000000000L;

	/**
	 * Builds a fix whose latitude identifies it in the assertions; the longitude is always 17.
	 */
	private static Location fix(String provider, long time, float accuracy, double latitude) {
		Location location = new Location(provider);
		location.setTime(time);
		location.setAccuracy(accuracy);
		location.setLatitude(latitude);
		location.setLongitude(17.0);
		return location;
	}

	private static Location current() {
		return ((PutovaniSMobilem) context()).getLocation();
	}

	@Test
	public void serviceStartedByMenuKeepsFixOfEnabledProvidersUntilStopped() {
		LocationManager locationManager = context().getSystemService(LocationManager.class);
		// Only GPS is enabled, and the simulated fixes below come from GPS.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		setLanguage("en");
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// The menu starts the service itself. This test takes that intent and runs the service
		// through create and startCommand.
		Intent start = shadowOf(menu).getNextStartedService();
		ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);

		Location gps = fix(LocationManager.GPS_PROVIDER, System.currentTimeMillis(), 10, 49.1);
		shadowOf(locationManager).simulateLocation(gps);
		idle();
		assertEquals(49.1, current().getLatitude(), 0);

		menu.onBackPressed();
		assertEquals(LocationService.class.getName(), shadowOf(menu).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		// This fix is 200 s newer and more accurate than the kept one. The latitude still stays
		// 49.1, because the destroyed service no longer takes updates.
		shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, System.currentTimeMillis() + 200000, 5, 49.2));
		idle();
		assertEquals(49.1, current().getLatitude(), 0);
	}

	@Test
	public void betterFixIsNewerOrMoreAccurateOrSameProviderNotMuchWorse() {
		// The service is created but never started, and fixes are passed in directly.
		LocationService service = Robolectric.buildService(LocationService.class).create().get();
		// With no current fix, the first one is taken.
		service.onLocationChanged(fix("gps", NOW, 50, 1));
		assertEquals(1, current().getLatitude(), 0);
		// significantly older, even if more accurate
		service.onLocationChanged(fix("gps", NOW - 121000, 5, 2));
		assertEquals(1, current().getLatitude(), 0);
		// older but more accurate
		service.onLocationChanged(fix("network", NOW - 60000, 40, 3));
		assertEquals(3, current().getLatitude(), 0);
		// newer, less accurate, from another provider
		service.onLocationChanged(fix("gps", NOW, 60, 4));
		// Accuracy 60 against the current 40 is 20 m worse, and the current fix came from network
		// while this one comes from gps.
		assertEquals(3, current().getLatitude(), 0);
		// newer, a little less accurate, same provider
		service.onLocationChanged(fix("network", NOW, 60, 5));
		// This fix is also 20 m worse (60 against 40), but it comes from network, the same
		// provider as the current fix.
		assertEquals(5, current().getLatitude(), 0);
		// newer, far less accurate, same provider
		service.onLocationChanged(fix("network", NOW + 1000, 300, 6));
		// 300 against the current 60 is 240 m worse.
		assertEquals(5, current().getLatitude(), 0);
		// newer and as accurate
		service.onLocationChanged(fix("gps", NOW + 2000, 60, 7));
		assertEquals(7, current().getLatitude(), 0);
		// significantly newer, even if far less accurate
		service.onLocationChanged(fix("gps", NOW + 200000, 900, 8));
		assertEquals(8, current().getLatitude(), 0);
	}
}
