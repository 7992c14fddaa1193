/*
 * Runs each data source against the app's database under Robolectric. The first test takes every
 * table through create, update, list and delete. The other two tests seed five locations with
 * texts and GPS points. They check how the item and detail queries choose the language, fall back
 * to a location's default language, and leave out inactive locations. Every data source is opened
 * before use and closed afterwards.
 */
package cz.fendalor.aplikace.putovanismobilem;

import static cz.fendalor.aplikace.putovanismobilem.TestSupport.context;
import static org.junit.Assert.*;

import android.app.SearchManager;
import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataSourceTest {

	/**
	 * Flattens items to "id name perex" strings, for example "2 Hrad 2 Popis 2". One assertEquals
	 * can then check order, language choice and fallback at once.
	 */
	private static List<String> names(List<LocationItem> items) {
		List<String> names = new ArrayList<String>();
		for (LocationItem item : items) {
			names.add(item.getID() + " " + item.getName() + " " + item.getPerex());
		}
		return names;
	}

	@Test
	public void eachTableCreatesUpdatesListsAndDeletes() {
		LocationDataSource locations = new LocationDataSource(context());
		locations.open();
		// The flag 5, passed last, is read back from getAllLocation below after the update.
		Location location = locations.createLocation(1, "SPORT", "Street", "City", "123", 2, 0, "url", "cs", 5);
		assertEquals("City", location.getCity());
		location.setVersion(3);
		assertTrue(locations.updateLocation(location));
		// The version list reflects the update: it holds 3 instead of the 2 given at creation.
		assertEquals(3, locations.getAllLocationVersion().get(0).getVersion());
		assertEquals(5, locations.getAllLocation().get(0).getFlag());
		assertTrue(locations.deleteLocation(location));
		assertTrue(locations.getAllLocation().isEmpty());
		locations.close();

		LocationTextDataSource texts = new LocationTextDataSource(context());
		texts.open();
		LocationText text = texts.createLocationText(10, 1, "NAME", "cs", "Hrad");
		text.setValue("Zámek");
		assertTrue(texts.updateLocationText(text));
		assertEquals("Zámek", texts.getAllLocationText(1).get(0).getValue());
		assertTrue(texts.deleteLocationText(text));
		assertTrue(texts.getAllLocationText(1).isEmpty());
		texts.close();

		LocationPhoneDataSource phones = new LocationPhoneDataSource(context());
		phones.open();
		LocationPhone phone = phones.createLocationPhone(11, 1, "WORK", "123");
		phone.setValue("456");
		assertTrue(phones.updateLocationPhone(phone));
		assertEquals("456", phones.getAllLocationPhone(1).get(0).getValue());
		assertTrue(phones.deleteLocationPhone(phone));
		// A second delete of the same row returns false because no row matches any more.
		assertFalse(phones.deleteLocationPhone(phone));
		phones.close();

		LocationAddressNetDataSource addresses = new LocationAddressNetDataSource(context());
		addresses.open();
		LocationAddressNet address = addresses.createLocationAddressNet(12, 1, "URL", "a.example");
		address.setTypeCode("EMAIL");
		assertTrue(addresses.updateLocationAddressNet(address));
		// After the update, changing the type code from URL to EMAIL switches the derived icon to
		// ic_mail.
		assertEquals(R.drawable.ic_mail, addresses.getAllLocationAddressNet(1).get(0).getTypeIcon());
		assertTrue(addresses.deleteLocationAddressNet(address));
		assertTrue(addresses.getAllLocationAddressNet(1).isEmpty());
		addresses.close();

		LocationMediaDataSource media = new LocationMediaDataSource(context());
		media.open();
		LocationMedia image = media.createLocationMedia(13, 1, "IMAGESEC", null, new byte[] { 1, 2 });
		image.setValue(new byte[] { 3 });
		assertTrue(media.updateLocationMedia(image));
		assertArrayEquals(new byte[] { 3 }, media.getAllLocationMediaByType(1, "IMAGESEC").get(0).getValue());
		// Media are filtered by exact type code, so an IMAGESEC row is not returned when asking
		// for IMAGE.
		assertTrue(media.getAllLocationMediaByType(1, "IMAGE").isEmpty());
		assertTrue(media.deleteLocationMedia(image));
		assertTrue(media.getAllLocationMedia(1).isEmpty());
		media.close();

		LocationGPSDataSource gps = new LocationGPSDataSource(context());
		gps.open();
		LocationGPS point = gps.createLocationGPS(14, 1, 49.5, 17.5, 0);
		point.setLatitude(50.5);
		assertTrue(gps.updateLocationGPS(point));
		assertEquals(50.5, gps.getAllLocationGPS(1).get(0).getLatitude(), 0);
		assertTrue(gps.deleteLocationGPS(point));
		assertTrue(gps.getAllLocationGPS(1).isEmpty());
		gps.close();

		LocationLinkDataSource links = new LocationLinkDataSource(context());
		links.open();
		LocationLink link = links.createLocationLink(15, 1, 2, 0);
		link.setIDLocationTo(3);
		assertTrue(links.updateLocationLink(link));
		assertEquals(3, links.getAllLocationLink(1).get(0).getIDLocationTo());
		assertTrue(links.deleteLocationLink(link));
		assertTrue(links.getAllLocationLink(1).isEmpty());
		links.close();

		LocationSyncStateDataSource states = new LocationSyncStateDataSource(context());
		states.open();
		LocationSyncState state = states.getLocationSyncState(1);
		// A fresh database already holds sync-state row 1 at -1 (never synchronized); no create
		// call comes before this read.
		assertEquals(-1, state.getState());
		state.setState(1);
		assertTrue(states.updateLocationSyncState(state));
		assertEquals(1, states.getLocationSyncState(1).getState());
		assertEquals(7, states.createLocationSyncState(2, 7).getState());
		// The count is row 1 plus the newly created row 2.
		assertEquals(2, states.getAllLocationSyncState().size());
		assertTrue(states.deleteLocationSyncState(state));
		// Once the row is deleted, the lookup returns null instead of a default row.
		assertNull(states.getLocationSyncState(1));
		states.close();
	}

	/**
	 * 1 has names in both languages, 2 only in its default language cs, 3 is not active, 4 and 5
	 * are a route and a point.
	 */
	private static void seed() {
		LocationDataSource locations = new LocationDataSource(context());
		LocationTextDataSource texts = new LocationTextDataSource(context());
		LocationGPSDataSource gps = new LocationGPSDataSource(context());
		locations.open();
		texts.open();
		gps.open();
		String[] types = { "CULTURE", "CULTURE", "CULTURE", "ROUTE", "POINT" };
		for (int id = 1; id <= 5; id++) {
			// Location 3 gets state 0 and every other location gets state 1. Each URL ends in the
			// location's ID, which the URL lookups at the end of the next test rely on.
			locations.createLocation(id, types[id - 1], "", "", "", 1, id == 3 ? 0 : 1, "http://l.example/" + id, "cs", 0);
			// Text IDs are the location ID times 10 plus an offset, so they stay unique across
			// locations; location 2, for example, gets 20, 21 and 22.
			texts.createLocationText(id * 10, id, "NAME", "cs", "Hrad " + id);
			texts.createLocationText(id * 10 + 1, id, "PEREX", "cs", "Popis " + id);
			texts.createLocationText(id * 10 + 2, id, "DESCR", "cs", "Text " + id);
			// Location 2 gets no en texts, so English queries must fall back to its cs default.
			if (id != 2) {
				texts.createLocationText(id * 10 + 5, id, "NAME", "en", "Castle " + id);
				texts.createLocationText(id * 10 + 6, id, "PEREX", "en", "Perex " + id);
			}
			// Each location gets one point at position 0 with latitude 49 + id, for example 51 for
			// location 2.
			gps.createLocationGPS(id, id, 49 + id, 17, 0);
		}
		locations.close();
		texts.close();
		gps.close();
	}

	@Test
	public void itemQueriesTakeAppLanguageOrDefaultAndOnlyActiveLocations() {
		seed();
		LocationItemDataSource items = new LocationItemDataSource(context());
		items.open();
		// Only 1 and 2 appear, because 3 is inactive and 4 and 5 are other types. Location 1 shows
		// its en texts, while location 2 falls back to cs.
		assertEquals(List.of("1 Castle 1 Perex 1", "2 Hrad 2 Popis 2"), names(items.getAllLocationItemByType("CULTURE", "en")));
		assertEquals(List.of("1 Hrad 1 Popis 1", "2 Hrad 2 Popis 2"), names(items.getAllLocationItemByType("CULTURE", "cs")));
		assertEquals(51, items.getAllLocationItemByType("CULTURE", "cs").get(1).getLatitude(), 0);
		// The lower-case query matches "Castle 1" regardless of case. Inactive 3, the route 4 and
		// the point 5 are not returned, although their en names contain the word too.
		assertEquals(List.of("1 Castle 1 Perex 1"), names(items.getAllLocationItemByText("castle", "en")));
		assertEquals(List.of("2 Hrad 2 Popis 2"), names(items.getAllLocationItemByText("Hrad 2", "en")));
		// Only the name in the shown language is searched. Location 1 shows "Castle 1" in en, so
		// its cs "Hrad 1" finds nothing.
		assertTrue(items.getAllLocationItemByText("Hrad 1", "en").isEmpty());
		assertEquals(List.of("2 Hrad 2 Popis 2"), names(items.getAllLocationItemByText("Hrad 2", "cs")));
		// The map list holds the same two active culture locations as the type query.
		assertEquals(List.of("1 Castle 1 Perex 1", "2 Hrad 2 Popis 2"), names(items.getAllLocationItemForMap("en")));
		MatrixCursor suggestions = items.getAllLocationItemSuggestion("en");
		// All four active locations (1, 2, 4 and 5) give a suggestion, including the route and the
		// point.
		assertEquals(4, suggestions.getCount());
		suggestions.moveToFirst();
		assertEquals("Castle 1", suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		suggestions.close();
		assertEquals(1, items.getIDLocationByExternalURL("http://l.example/1"));
		// Location 3 has this URL but is inactive, so the lookup answers -1 instead of its ID.
		assertEquals(-1, items.getIDLocationByExternalURL("http://l.example/3"));
		items.close();
	}

	@Test
	public void detailQueryTakesAppLanguageOrDefault() {
		seed();
		LocationDetailDataSource details = new LocationDetailDataSource(context());
		details.open();
		// Location 1 has no en description, so descr comes from cs. No DESCR2 text was seeded, so
		// descr2 is null.
		LocationDetail castle = details.getLocationDetail(1L, "en");
		assertEquals("Castle 1", castle.getName());
		assertEquals("Text 1", castle.getDescr());
		assertNull(castle.getDescr2());
		assertEquals(50, castle.getLatitude(), 0);
		assertEquals("Hrad 2", details.getLocationDetail(2L, "en").getName());
		// An unknown ID yields null rather than an empty detail.
		assertNull(details.getLocationDetail(9L, "en"));
		details.close();
	}
}
