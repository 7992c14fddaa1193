/*
 * Robolectric tests of the settings and about screens, each reached from the menu by its button.
 * The settings test changes the language, then brings the stopped menu back through restart, start
 * and resume, the lifecycle order of returning to it. This checks that the menu reloads its texts
 * in the new language. The about test checks the maker link, the web intent and the way home.
 */
package cz.fendalor.aplikace.putovanismobilem;

import static cz.fendalor.aplikace.putovanismobilem.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingAboutTest {

	@SuppressWarnings("deprecation")
	@Test
	public void settingsEditPreferencesAndNewLanguageReloadsMenu() {
		setLanguage("en");
		ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
		menu.get().findViewById(R.id.activity_menu_setting).performClick();
		Intent intent = nextStarted(menu.get());
		// The menu is stopped as if covered by the settings screen, so its later restart follows
		// the return path.
		menu.pause().stop();
		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class, intent).setup();
		SettingActivity screen = settings.get();
		// Defaults: Google maps and the sync check are on, and Wi-Fi-only sync is off.
		assertTrue(((CheckBoxPreference) screen.findPreference("prefIsGoogleMapEnabled")).isChecked());
		assertFalse(((CheckBoxPreference) screen.findPreference("prefIsSyncWiFiEnabled")).isChecked());
		assertTrue(((CheckBoxPreference) screen.findPreference("prefIsSyncCheckEnabled")).isChecked());
		ListPreference language = (ListPreference) screen.findPreference("prefLanguage");
		assertArrayEquals(screen.getResources().getStringArray(R.array.language), language.getEntries());
		assertArrayEquals(new String[] { "cs", "en" }, language.getEntryValues());

		// After cs is chosen here and the menu restarts, the application reports cs and the menu
		// shows Czech texts.
		language.setValue("cs");
		settings.pause().stop();
		menu.restart().start().resume();
		assertEquals("cs", ((PutovaniSMobilem) context()).getLanguage());
		assertEquals("Putování s mobilem", menu.get().getTitle().toString());
		assertEquals("Nastavení", ((Button) menu.get().findViewById(R.id.activity_menu_setting)).getText().toString());
	}

	@Test
	public void aboutOpensMakersAddressAndGoesHome() {
		setLanguage("en");
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(R.id.activity_menu_about).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, nextStarted(menu)).setup().get();
		TextView link = (TextView) about.findViewById(R.id.aboutactivity_fendalor_link);
		assertEquals("www.appmaker.example", link.getText().toString());
		// LinkMovementMethod makes the link text clickable.
		assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);

		// The maker row opens the site through a VIEW intent.
		about.findViewById(R.id.aboutactivity_fendalor).performClick();
		Intent web = nextStarted(about);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(Uri.parse("http://www.appmaker.example"), web.getData());
		// Home returns to the menu with FLAG_ACTIVITY_CLEAR_TOP set, so activities above the menu
		// are cleared.
		shadowOf(about).clickMenuItem(android.R.id.home);
		Intent home = nextStarted(about);
		assertEquals(MenuActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
