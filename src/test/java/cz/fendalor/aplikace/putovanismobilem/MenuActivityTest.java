/*
 * Robolectric tests of the main menu: the first-run language dialog, the initial-data prompt, the
 * background sync check that colours the sync icon, and QR reading through an external scanner.
 * The tests share no setup, and only the sync check starts the gate. tearDown stops the gate after
 * every test; this causes no error because stopGate does nothing when no gate is running. Private
 * fields of MenuActivity are read through TestSupport.field to see state that the screen does not
 * show.
 */
package cz.fendalor.aplikace.putovanismobilem;

import static cz.fendalor.aplikace.putovanismobilem.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Button;

import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
	@Rule
	public TemporaryFolder temporaryFolder = new TemporaryFolder();

	@After
	public void tearDown() {
		stopGate();
	}

	@Test
	public void launcherShowsDashboardAsksLanguageAndOffersInitialData() {
		// Built from the launcher intent, so the menu is checked as the activity that the package
		// launches.
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, launch).setup().get();
		assertTrue(menu.getApplication() instanceof PutovaniSMobilem);
		// Setting up the menu starts LocationService.
		assertEquals(LocationService.class.getName(), shadowOf(menu).getNextStartedService().getComponent().getClassName());
		assertEquals("Touring by Mobile", menu.getTitle().toString());

		// With no language chosen, the menu first asks for one.
		AlertDialog languages = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new String[] { "Čeština", "English" }, shadowOf(languages).getItems());
		// Picking Czech stores the choice together with prefShown and finishes the menu; the next
		// started intent reopens it in Czech.
		shadowOf(languages).clickOnItem(0);
		idle();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(menu);
		assertTrue(prefs.getBoolean("prefShown", false));
		assertEquals("cs", prefs.getString("prefLanguage", null));
		assertTrue(menu.isFinishing());

		MenuActivity czech = Robolectric.buildActivity(MenuActivity.class, nextStarted(menu)).setup().get();
		assertEquals("Putování s mobilem", czech.getTitle().toString());
		assertEquals("Místa", ((Button) czech.findViewById(R.id.activity_menu_locationtype)).getText().toString());
		// With an empty database the reopened menu offers initial data, and accepting opens the
		// sync screen.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(czech.getString(R.string.locationsyncactivity_initdata), shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(LocationSyncActivity.class.getName(), nextStarted(czech).getComponent().getClassName());
	}

	@Test
	public void sameLanguageKeepsMenuAndNoDeclinesInitialData() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// Item 1 is English, the same language as before, so the menu is not finished.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		assertFalse(menu.isFinishing());
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// Declining starts nothing and records the refusal in initDataDenied.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(nextStarted(menu));
		assertTrue(TestSupport.<Boolean>field(menu, "initDataDenied"));
	}

	@Test
	public void syncCheckTurnsIconRedOnEachDifference() throws Exception {
		File data = startGate(temporaryFolder.getRoot());
		// One full sync makes the local data match the gate, so the first check is not red.
		sync();
		// Marks the language as chosen, so each menu built by checkTurnsRed skips the language
		// dialog.
		setLanguage("en");
		assertFalse(checkTurnsRed());

		// An extra file on the gate counts as a difference. It is deleted again so that the next
		// check sees only one change.
		File added = new File(data, "5.json");
		Files.copy(new File(data, "4.json").toPath(), added.toPath());
		assertTrue(checkTurnsRed());
		assertTrue(added.delete());

		File first = new File(data, "1.json");
		String document = Files.readString(first.toPath());
		// A higher version counts as a difference; the original text is written back afterwards.
		Files.writeString(first.toPath(), document.replace("\"Version\": 3", "\"Version\": 4"));
		assertTrue(checkTurnsRed());
		Files.writeString(first.toPath(), document);

		File second = new File(data, "2.json");
		// newFile already creates the target, so the move needs REPLACE_EXISTING.
		File aside = temporaryFolder.newFile("2.json.aside");
		Files.move(second.toPath(), aside.toPath(), StandardCopyOption.REPLACE_EXISTING);
		assertTrue(checkTurnsRed());
		// Offline, the check reports no difference even though one remains.
		shadowOf((ConnectivityManager) context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertFalse(checkTurnsRed());
	}

	/**
	 * Builds a fresh menu and waits until its task field is cleared. It then reports whether the
	 * sync item's icon came from the red resource; the icon must also agree with the syncState
	 * field being 0.
	 */
	private boolean checkTurnsRed() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		waitFor(() -> field(menu, "task") == null);
		MenuItem sync = field(menu, "menuItemSync");
		boolean red = shadowOf(sync.getIcon()).getCreatedFromResId() == R.drawable.ic_navigation_refresh_red;
		assertEquals(red, TestSupport.<Long>field(menu, "syncState") == 0);
		return red;
	}

	@Test
	public void qrResultOpensDetailOrTellsNotFound() {
		// The location is created straight in the database, so no gate is needed. Its remote URL
		// is what the QR result must match.
		LocationDataSource locations = new LocationDataSource(context());
		locations.open();
		locations.createLocation(7, "CULTURE", "", "", "", 1, 1, "http://qr.example/7", "cs", 0);
		locations.close();
		setLanguage("en");
		// Registering a resolver for the SCAN action makes the scanner look installed.
		Intent scan = new Intent("com.google.zxing.client.android.SCAN");
		ResolveInfo scanner = new ResolveInfo();
		scanner.activityInfo = new ActivityInfo();
		scanner.activityInfo.packageName = "com.google.zxing.client.android";
		scanner.activityInfo.name = "CaptureActivity";
		shadowOf(context().getPackageManager()).addResolveInfoForIntent(scan, scanner);
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

		menu.findViewById(R.id.activity_menu_qrread).performClick();
		idle();
		Intent sent = nextStarted(menu);
		assertEquals(scan.getAction(), sent.getAction());
		// A result equal to a stored remote URL opens that location's detail.
		shadowOf(menu).receiveResult(sent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "http://qr.example/7"));
		Intent detail = nextStarted(menu);
		assertEquals(LocationDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(7L, detail.getLongExtra("_id", 0));

		menu.findViewById(R.id.activity_menu_qrread).performClick();
		idle();
		sent = nextStarted(menu);
		// An unknown URL starts nothing and shows the locationnotfound toast.
		shadowOf(menu).receiveResult(sent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "http://qr.example/8"));
		assertNull(nextStarted(menu));
		assertEquals(menu.getString(R.string.qrreadactivity_locationnotfound), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void qrWithoutScannerToastsOfflineAndOffersStoreOnline() {
		setLanguage("en");
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// With the database empty, the latest dialog is the initial-data prompt. It is dismissed
		// so that the later dialog lookup finds the scanner offer.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		ConnectivityManager connectivity = context().getSystemService(ConnectivityManager.class);
		android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
		// No scanner is registered, and offline the menu only shows a toast.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		menu.findViewById(R.id.activity_menu_qrread).performClick();
		idle();
		assertEquals(menu.getString(R.string.qrreadactivity_readernotfoundoffline), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(menu));

		// Online, the menu offers the scanner instead; accepting opens a market VIEW intent for
		// the scanner's package.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		menu.findViewById(R.id.activity_menu_qrread).performClick();
		idle();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(menu.getString(R.string.qrreadactivity_readernotfound), shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent store = nextStarted(menu);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://details?id=com.google.zxing.client.android"), store.getData());
	}
}
