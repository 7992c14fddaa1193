/*
 * Robolectric tests of location synchronization. Each test starts the gate server on a copy of its
 * data in a temporary folder, then runs LocationSyncService either alone through TestSupport.sync
 * or behind LocationSyncActivity opened from the menu. The rows helpers read the progress states
 * from the screen's list adapter or from the service itself, and locations and syncState reopen
 * the databases afterwards to check what the sync left behind. Tests change the served JSON files
 * before a sync to cause updates, removals and failures. tearDown stops the gate after every test.
 */
package cz.fendalor.aplikace.putovanismobilem;

import static cz.fendalor.aplikace.putovanismobilem.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LocationSyncTest {
	@Rule
	public TemporaryFolder temporaryFolder = new TemporaryFolder();
	private File data;

	@Before
	public void setUp() throws Exception {
		// Storing the language also sets prefShown, so menus opened here do not ask for a language
		// first.
		setLanguage("en");
		// data is the served folder; tests edit its N.json files to change what the gate reports.
		data = startGate(temporaryFolder.getRoot());
	}

	@After
	public void tearDown() {
		stopGate();
	}

	/**
	 * The sync screen as the menu's sync item opens it, bound to the service that the system
	 * created for it.
	 */
	private LocationSyncActivity openSyncScreen(ServiceController<LocationSyncService> service) {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		shadowOf(menu).clickMenuItem(R.id.menuitem_sync);
		// The intent started by the menu item is used both to bind the service and to launch the
		// sync screen.
		Intent intent = nextStarted(menu);
		// The menu starts LocationService when it is set up. Clearing the started services lets
		// the assertion below see only the start made by the sync screen.
		shadowOf(menu).clearStartedServices();
		// Binding to LocationSyncService now returns the binder of the controller built by the
		// test. The screen therefore observes the same service instance that the test later waits
		// on and destroys.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
			new ComponentName(context(), LocationSyncService.class), service.get().onBind(intent));
		LocationSyncActivity activity = Robolectric.buildActivity(LocationSyncActivity.class, intent).setup().get();
		// The screen must start the service as well as bind to it.
		assertEquals(LocationSyncService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		// Runs the posted main-thread work so the first progress rows reach the list.
		idle();
		return activity;
	}

	/**
	 * Returns the state text of each LocationSyncProgress held by the screen's adapter, in list
	 * order.
	 */
	private static List<String> rows(LocationSyncActivity activity) {
		ListAdapter adapter = activity.getListAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(((LocationSyncProgress) adapter.getItem(i)).getState());
		}
		return rows;
	}

	/**
	 * The same states read straight from the service's progress list, for syncs run without the
	 * screen.
	 */
	private static List<String> rows(LocationSyncService service) {
		List<String> rows = new ArrayList<String>();
		for (LocationSyncProgress progress : service.getProgressList()) {
			rows.add(progress.getState());
		}
		return rows;
	}

	/**
	 * Reads every stored location into a map keyed by ID, so assertions pick locations by ID and
	 * not by query order.
	 */
	private static Map<Long, Location> locations() {
		LocationDataSource source = new LocationDataSource(context());
		source.open();
		Map<Long, Location> locations = new HashMap<Long, Location>();
		for (Location location : source.getAllLocation()) {
			locations.put(location.getID(), location);
		}
		source.close();
		return locations;
	}

	/**
	 * Returns the state of sync-state record 1. The tests expect 1 after a sync that ended without
	 * error, and 0 after a failure, a cancel or an unreachable gate.
	 */
	private static long syncState() {
		LocationSyncStateDataSource source = new LocationSyncStateDataSource(context());
		source.open();
		long state = source.getLocationSyncState(1).getState();
		source.close();
		return state;
	}

	@Test
	public void syncFromMenuFillsDatabaseAndShowsEachStep() {
		ServiceController<LocationSyncService> service = Robolectric.buildService(LocationSyncService.class).create();
		LocationSyncActivity activity = openSyncScreen(service);
		// The sync goes on in the background; waitFor keeps idling the looper until the service
		// has stopped itself.
		waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
		NotificationManager notifications = context().getSystemService(NotificationManager.class);
		// When the service stops, the notification shows full progress; destroying the service
		// must then remove it.
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(100, notification.extras.getInt(Notification.EXTRA_PROGRESS));
		service.destroy();
		idle();
		assertEquals(0, shadowOf(notifications).size());

		// The rows run: started, the count of locations to fetch, one row per location as
		// index/total name (ID, version), then stopped. With four locations the stopped row lands
		// at index 1 + 1 + 4 = 6.
		List<String> rows = rows(activity);
		assertEquals(activity.getString(R.string.locationsyncservice_started), rows.get(0));
		assertEquals(activity.getString(R.string.locationsyncservice_locationidlistcount) + ": 4", rows.get(1));
		assertEquals("1/4 Buchlovice Castle (ID: 1, ver: 3)", rows.get(2));
		assertEquals("2/4 Chřiby (ID: 2, ver: 1)", rows.get(3));
		assertEquals(activity.getString(R.string.locationsyncservice_stopped), rows.get(6));
		// After the stop the bar is full and cancel is disabled.
		assertEquals(100, ((ProgressBar) activity.findViewById(R.id.locationsyncactivity_progressbar)).getProgress());
		assertFalse(activity.findViewById(R.id.locationsyncactivity_cancel).isEnabled());
		assertEquals(1, syncState());

		Map<Long, Location> locations = locations();
		assertEquals(4, locations.size());
		Location castle = locations.get(1L);
		assertEquals("CULTURE", castle.getTypeCode());
		assertEquals("Buchlovice", castle.getCity());
		assertEquals("http://www.putovani.example/location/1", castle.getRemoteURL());
		// State 1 marks a location whose download completed.
		assertEquals(1, castle.getState());
		// Each child table of location 1 is checked through its own data source: texts, phones,
		// network addresses, media, GPS points and links.
		LocationTextDataSource texts = new LocationTextDataSource(context());
		texts.open();
		assertEquals(8, texts.getAllLocationText(1).size());
		texts.close();
		LocationPhoneDataSource phones = new LocationPhoneDataSource(context());
		phones.open();
		assertEquals("+420555000101", phones.getAllLocationPhone(1).get(0).getValue());
		phones.close();
		LocationAddressNetDataSource addresses = new LocationAddressNetDataSource(context());
		addresses.open();
		assertEquals(2, addresses.getAllLocationAddressNet(1).size());
		addresses.close();
		LocationMediaDataSource media = new LocationMediaDataSource(context());
		media.open();
		// Media are queried by location and type code; location 3 has four IMAGESEC items.
		assertEquals(4, media.getAllLocationMediaByType(3, "IMAGESEC").size());
		// Checks the stored binary value of location 1's first IMAGE.
		assertEquals((byte) 0x89, media.getAllLocationMediaByType(1, "IMAGE").get(0).getValue()[0]);
		media.close();
		LocationGPSDataSource gps = new LocationGPSDataSource(context());
		gps.open();
		assertEquals(2, gps.getAllLocationGPS(1).size());
		gps.close();
		LocationLinkDataSource links = new LocationLinkDataSource(context());
		links.open();
		// The first link of location 1 points to location 2.
		assertEquals(2, links.getAllLocationLink(1).get(0).getIDLocationTo());
		links.close();
	}

	@Test
	public void resyncFetchesNewNewerAndUnfinishedAndMarksGone() throws Exception {
		// A first full sync fills the database before the served data changes.
		sync();
		File first = new File(data, "1.json");
		// Raising location 1's version from 3 to 4 makes it newer on the gate.
		Files.writeString(first.toPath(), Files.readString(first.toPath()).replace("\"Version\": 3", "\"Version\": 4"));
		// Location 2 disappears from the gate.
		assertTrue(new File(data, "2.json").delete());
		// 5.json is 4.json with its ID and IDLocation fields renumbered to 5, so a new location
		// appears with the same content.
		Files.writeString(new File(data, "5.json").toPath(),
			Files.readString(new File(data, "4.json").toPath()).replaceAll("\"(ID|IDLocation)\": 4", "\"$1\": 5"));
		LocationDataSource source = new LocationDataSource(context());
		source.open();
		// The third location returned is set back to state 0, like a location whose download did
		// not finish.
		Location technology = source.getAllLocation().get(2);
		technology.setState(0);
		source.updateLocation(technology);
		source.close();

		LocationSyncService service = sync().get();
		// Only three locations are fetched: 1 (newer version), 5 (new) and the one reset to 0.
		// Location 4 is unchanged and skipped, and the removed location 2 is not fetched.
		assertEquals(context().getString(R.string.locationsyncservice_locationidlistcount) + ": 3", rows(service).get(1));
		Map<Long, Location> locations = locations();
		assertEquals(4, locations.get(1L).getVersion());
		assertEquals(1, locations.get(1L).getState());
		// A location gone from the gate keeps its row, with state -1.
		assertEquals(-1, locations.get(2L).getState());
		assertEquals(1, locations.get(3L).getState());
		assertEquals(1, locations.get(4L).getState());
		assertEquals("SPORT", locations.get(5L).getTypeCode());
		assertEquals(1, locations.get(5L).getState());
		assertEquals(1, syncState());
	}

	@Test
	public void failingLocationKeepsOthersAndReportsFailure() throws Exception {
		File third = new File(data, "3.json");
		// Removing the TypeCode field makes the import of location 3 fail.
		Files.writeString(third.toPath(), Files.readString(third.toPath()).replace("\"TypeCode\": \"TECHNOLOGY\",", ""));
		List<String> rows = rows(sync().get());
		// The failure gets its own row, but the sync goes on; the last row reports an exception
		// instead of stopped.
		assertTrue(rows.contains(context().getString(R.string.locationsyncservice_locationexception)));
		assertEquals(context().getString(R.string.locationsyncservice_exception), rows.get(rows.size() - 1));
		Map<Long, Location> locations = locations();
		// The failed location stays at state 0 while the others complete, and the overall sync
		// state stays 0.
		assertEquals(0, locations.get(3L).getState());
		assertEquals(1, locations.get(1L).getState());
		assertEquals(1, locations.get(4L).getState());
		assertEquals(0, syncState());
	}

	@Test
	public void noConnectionWifiOnlyAndGateErrorStopWithTheirRow() {
		ConnectivityManager connectivity = context().getSystemService(ConnectivityManager.class);
		android.net.NetworkInfo mobile = connectivity.getActiveNetworkInfo();
		// With no active network the service stops after a single notconnected row.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(List.of(context().getString(R.string.locationsyncservice_notconnected)), rows(sync().get()));

		// The network stored above does not count as Wi-Fi, so the Wi-Fi-only preference also ends
		// with notconnected.
		shadowOf(connectivity).setActiveNetworkInfo(mobile);
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("prefIsSyncWiFiEnabled", true).commit();
		assertEquals(List.of(context().getString(R.string.locationsyncservice_notconnected)), rows(sync().get()));

		PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("prefIsSyncWiFiEnabled", false).commit();
		// With the preference off and the gate stopped, the connection fails, the exception row
		// comes last and nothing is stored.
		stopGate();
		List<String> rows = rows(sync().get());
		assertEquals(context().getString(R.string.locationsyncservice_exception), rows.get(rows.size() - 1));
		assertTrue(locations().isEmpty());
		assertEquals(0, syncState());
	}

	@Test
	public void cancelStopsServiceAndAddsCancelledRow() throws Exception {
		// This socket accepts connections but never answers, so the service waits on its first
		// request and cancel can be pressed in mid-sync.
		try (ServerSocket silentGate = new ServerSocket(0)) {
			// Overrides the gate.url set in setUp, so the started gate goes unused.
			System.setProperty("gate.url", "http://localhost:" + silentGate.getLocalPort() + "/");
			ServiceController<LocationSyncService> service = Robolectric.buildService(LocationSyncService.class).create();
			LocationSyncActivity activity = openSyncScreen(service);
			// accept returns only once the service has connected, which shows the sync is under
			// way before cancel is pressed.
			try (Socket request = silentGate.accept()) {
				assertTrue(activity.findViewById(R.id.locationsyncactivity_cancel).isEnabled());
				activity.findViewById(R.id.locationsyncactivity_cancel).performClick();
				// Cancel makes the service stop itself; destroy is then done by hand, as the
				// system would do it.
				assertTrue(shadowOf(service.get()).isStoppedBySelf());
				service.destroy();
			}
			List<String> rows = rows(activity);
			// The last row is cancelled, the bar is full, cancel is disabled and the sync state
			// stays 0.
			assertEquals(activity.getString(R.string.locationsyncservice_cancelled), rows.get(rows.size() - 1));
			assertEquals(100, ((ProgressBar) activity.findViewById(R.id.locationsyncactivity_progressbar)).getProgress());
			assertFalse(activity.findViewById(R.id.locationsyncactivity_cancel).isEnabled());
			assertEquals(0, syncState());
		}
	}
}
