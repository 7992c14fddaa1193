package cz.fendalor.aplikace.putovanismobilem;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

/**
 * The settings: language, Google map, Wi-Fi only synchronization and the check for new data.
 */
public class SettingActivity extends SherlockPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	/**
	 * A new language is applied at once, so MenuActivity reloads itself in it on resume.
	 */
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if ("prefLanguage".equals(key)) {
			((PutovaniSMobilem)getApplicationContext()).setLocale();
		}
	}
}
