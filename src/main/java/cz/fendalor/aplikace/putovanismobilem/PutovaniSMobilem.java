package cz.fendalor.aplikace.putovanismobilem;

import android.app.Application;
import android.content.res.Configuration;
import android.location.Location;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.Locale;

/**
 * The application: holds the chosen language and the best current position found by
 * LocationService.
 */
public class PutovaniSMobilem extends Application {

	private Location location;

	@Override
	public void onCreate() {
		super.onCreate();
		setLocale();
	}

	/**
	 * The stored "prefLanguage", one of R.array.languageValues. Until one is stored, the system
	 * language when the app offers it, else the first offered one.
	 */
	public String getLanguage() {
		String[] languageValues = getResources().getStringArray(R.array.languageValues);
		String language = Locale.getDefault().getLanguage();
		if (!Arrays.asList(languageValues).contains(language)) {
			language = languageValues[0];
		}
		return PreferenceManager.getDefaultSharedPreferences(this).getString("prefLanguage", language);
	}

	/**
	 * Applies the language to the application's resources, so screens created afterwards show it.
	 */
	public void setLocale() {
		Locale locale = new Locale(getLanguage());
		Locale.setDefault(locale);
		Configuration configuration = new Configuration(getResources().getConfiguration());
		configuration.locale = locale;
		getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}
}
