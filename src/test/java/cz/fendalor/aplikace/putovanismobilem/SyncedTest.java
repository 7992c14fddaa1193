/*
 * Base for screen tests that need synchronized data. Before each test it sets English, starts the
 * gate on a fresh temporary folder and runs one full sync; after each test it stops the gate.
 */
package cz.fendalor.aplikace.putovanismobilem;

import static cz.fendalor.aplikace.putovanismobilem.TestSupport.*;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Screens tested on the data of the gate stand-in, synchronized in English.
 */
abstract class SyncedTest {
	@Rule
	public TemporaryFolder temporaryFolder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		setLanguage("en");
		startGate(temporaryFolder.getRoot());
		sync();
	}

	@After
	public void tearDown() {
		stopGate();
	}

	/**
	 * Reads the text of a view that must be a TextView.
	 */
	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/**
	 * Hands a position with the provider "gps" to the application object.
	 */
	static void setPosition(double latitude, double longitude) {
		android.location.Location here = new android.location.Location("gps");
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		((PutovaniSMobilem) context()).setLocation(here);
	}
}
