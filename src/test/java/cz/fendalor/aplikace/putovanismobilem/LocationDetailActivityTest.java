/*
 * Opens the detail screen of several locations and checks what it shows and which intent each
 * control starts: dial, web, e-mail, map, navigation and home. The second test checks that
 * sections without data are hidden and that secondary image rows appear only for the images
 * present. The third test makes an unresolvable e-mail intent end in a toast.
 */
package cz.fendalor.aplikace.putovanismobilem;

import static cz.fendalor.aplikace.putovanismobilem.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocationDetailActivityTest extends SyncedTest {
	@Test
	public void detailShowsLocationAndStartsItsActions() {
		// A position is needed for the distance row; the other tests in this class set none.
		setPosition(49.0842, 17.4374);
		LocationDetailActivity detail = openDetail(0);
		assertEquals("Buchlovice Castle", detail.getTitle().toString());
		// The expected 7.30 km is the distance from the position above to the castle, formatted in
		// the default locale.
		assertEquals(String.format("%.2f km", 7.30f), text(detail.findViewById(R.id.locationdetail_distance)));
		assertEquals("A castle built early in the 18th century.", text(detail.findViewById(R.id.locationdetail_descr)));
		assertEquals("Open from April to October.", text(detail.findViewById(R.id.locationdetail_descr2)));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.locationdetail_image).getVisibility());

		ListView phones = (ListView) detail.findViewById(R.id.locationdetail_phonelist);
		assertEquals(2, phones.getAdapter().getCount());
		// The phone list has been given an explicit positive height for its rows.
		assertTrue(phones.getLayoutParams().height > 0);
		// The first phone row opens the dialer, not a call, with the number as a tel: URI.
		shadowOf(phones).performItemClick(0);
		Intent dial = nextStarted(detail);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:+420555000101"), dial.getData());

		ListView addresses = (ListView) detail.findViewById(R.id.locationdetail_addressnetlist);
		// Row 0 opens a web address with ACTION_VIEW. Row 1, clicked below, writes an e-mail with
		// ACTION_SEND and the address in EXTRA_EMAIL.
		shadowOf(addresses).performItemClick(0);
		Intent web = nextStarted(detail);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(Uri.parse("http://www.zamek-buchlovice.example"), web.getData());
		shadowOf(addresses).performItemClick(1);
		Intent mail = nextStarted(detail);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "info@zamek-buchlovice.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// Clicking a secondary image enlarges it in a dialog, and clicking the enlarged image
		// closes that dialog again.
		detail.findViewById(R.id.locationdetail_imagesec1).performClick();
		AlertDialog enlarged = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(enlarged.isShowing());
		enlarged.findViewById(R.id.locationdetail_imagesec_image).performClick();
		assertFalse(enlarged.isShowing());

		// With the Google map preference left at its default, this click opens MapsGoogleActivity
		// for the location's _id. After the preference is turned off, the same click opens
		// MapsActivity.
		detail.findViewById(R.id.locationdetail_locationmap).performClick();
		Intent map = nextStarted(detail);
		assertEquals(MapsGoogleActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(1L, map.getLongExtra("_id", 0));
		// commit writes synchronously, so the next click already reads the changed preference.
		PreferenceManager.getDefaultSharedPreferences(detail).edit().putBoolean("prefIsGoogleMapEnabled", false).commit();
		detail.findViewById(R.id.locationdetail_locationmap).performClick();
		assertEquals(MapsActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

		detail.findViewById(R.id.locationdetail_locationnavigate).performClick();
		// The geo query carries the location's own coordinates and name, not the position set at
		// the start of this test.
		assertEquals(Uri.parse("geo:0,0?q=49.0842,17.3374(Buchlovice Castle)"), nextStarted(detail).getData());

		shadowOf(detail).clickMenuItem(android.R.id.home);
		Intent home = nextStarted(detail);
		assertEquals(MenuActivity.class.getName(), home.getComponent().getClassName());
		// Going home returns to MenuActivity with FLAG_ACTIVITY_CLEAR_TOP set.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void emptySectionsAreHiddenAndImageRowsFollowTheirImages() {
		// The nature location has no second description, phones, addresses or secondary images,
		// and this test sets no position. All of those views are gone, while the main description
		// stays visible.
		LocationDetailActivity nature = openDetail(1);
		for (int id : new int[] { R.id.locationdetail_distance, R.id.locationdetail_descr2, R.id.locationdetail_phonelist,
				R.id.locationdetail_addressnetlist, R.id.locationdetail_imagesec_layout1, R.id.locationdetail_imagesec_layout2 }) {
			assertEquals(View.GONE, nature.findViewById(id).getVisibility());
		}
		assertEquals(View.VISIBLE, nature.findViewById(R.id.locationdetail_descr).getVisibility());

		// The castle fills only the first row of secondary images, and its third image slot stays
		// gone.
		LocationDetailActivity castle = openDetail(0);
		assertEquals(View.VISIBLE, castle.findViewById(R.id.locationdetail_imagesec_layout1).getVisibility());
		assertEquals(View.GONE, castle.findViewById(R.id.locationdetail_imagesec_layout2).getVisibility());
		assertEquals(View.GONE, castle.findViewById(R.id.locationdetail_imagesec3).getVisibility());

		// Windmill has a fourth secondary image, so the second row shows, yet its main description
		// is hidden.
		LocationDetailActivity windmill = openDetail(2);
		assertEquals(View.VISIBLE, windmill.findViewById(R.id.locationdetail_imagesec_layout2).getVisibility());
		assertEquals(View.VISIBLE, windmill.findViewById(R.id.locationdetail_imagesec4).getVisibility());
		assertEquals(View.GONE, windmill.findViewById(R.id.locationdetail_descr).getVisibility());
	}

	@Test
	public void emailWithoutMailAppToasts() {
		// With activity checking on, Robolectric throws ActivityNotFoundException for any intent
		// that no activity resolves, as on a device without a mail app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		LocationDetailActivity sport = openDetail(3);
		shadowOf((ListView) sport.findViewById(R.id.locationdetail_addressnetlist)).performItemClick(0);
		// The screen catches that failure and shows the emailsendexception text as a toast
		// instead.
		assertEquals(sport.getString(R.string.locationaddressnet_emailsendexception), ShadowToast.getTextOfLatestToast());
	}
}
