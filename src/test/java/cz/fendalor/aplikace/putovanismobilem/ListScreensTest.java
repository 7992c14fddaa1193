/*
 * Drives the type list, the items of one type and the search screen under Robolectric. The tests
 * read rows straight from the list adapters and check the intent that each click starts. The
 * locations they expect, such as Buchlovice Castle, Chřiby and Windmill, come from the data the
 * tests start with.
 */
package cz.fendalor.aplikace.putovanismobilem;

import static cz.fendalor.aplikace.putovanismobilem.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest extends SyncedTest {
	@Test
	public void typesListFourAndOpenTheItemsOfOne() {
		LocationTypeActivity types = openTypes();
		ListView list = types.getListView();
		// There are four types. Row 3 is Sport, with its own background color and the sport icon.
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(3, null, list);
		assertEquals("Sport", text(row.findViewById(R.id.locationtype_name)));
		assertEquals(0xE1C4E7FF, ((ColorDrawable) row.getBackground()).getColor());
		assertEquals(R.drawable.ic_sport_large, shadowOf(((android.widget.ImageView) row.findViewById(R.id.locationtype_icon)).getDrawable()).getCreatedFromResId());
		// Clicking position 1 opens LocationItemActivity with that type's code, NATURE, in the
		// "typecode" extra.
		shadowOf(list).performItemClick(1);
		Intent items = nextStarted(types);
		assertEquals(LocationItemActivity.class.getName(), items.getComponent().getClassName());
		assertEquals("NATURE", items.getStringExtra("typecode"));
	}

	@Test
	public void itemsOfTypeShowAppLanguageOrDefaultWithDistanceAndOpenDetail() {
		// The position is set before the list opens, and the row then shows a distance from it.
		setPosition(49.0842, 17.4374);
		LocationItemActivity culture = openItems(0);
		assertEquals("Culture", culture.getTitle().toString());
		ListView list = culture.getListView();
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Buchlovice Castle", text(row.findViewById(R.id.locationitem_name)));
		assertEquals("Baroque castle with a garden", text(row.findViewById(R.id.locationitem_perex)));
		// String.format uses the default locale here as well, so the expected decimal separator
		// follows the same locale as the 7.30 km value.
		assertEquals(String.format("%.2f km", 7.30f), text(row.findViewById(R.id.locationitem_distance)));
		assertEquals(View.VISIBLE, row.findViewById(R.id.locationitem_imageprev).getVisibility());
		shadowOf(list).performItemClick(0);
		Intent detail = nextStarted(culture);
		assertEquals(LocationDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen learns which location to show from the "_id" extra.
		assertEquals(1L, detail.getLongExtra("_id", 0));

		ListView nature = openItems(1).getListView();
		// Index 1 of the type list is the nature type, as the click in the first test shows, and
		// its first row is Chřiby.
		assertEquals("Chřiby", text(nature.getAdapter().getView(0, null, nature).findViewById(R.id.locationitem_name)));
	}

	@Test
	public void searchFromActionBarListsMatchesAndOpensDetail() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// Gets the search menu item that the menu activity keeps in its menuItemSearch field.
		MenuItem search = field(menu, "menuItemSearch");
		((SearchView) search.getActionView()).setQuery("mill", true);
		// Submitting the query starts SearchActivity with the text in the "value" extra, which it
		// passes to the text search.
		Intent intent = nextStarted(menu);
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("mill", intent.getStringExtra("value"));

		// Built with that same intent, so the list holds the matches for "mill", which are only
		// Windmill.
		SearchActivity found = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		ListView list = found.getListView();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Windmill", text(list.getAdapter().getView(0, null, list).findViewById(R.id.locationitem_name)));
		shadowOf(list).performItemClick(0);
		// Windmill is location 3.
		assertEquals(3L, nextStarted(found).getLongExtra("_id", 0));

		// Chřiby has its name only in its default language, which the list shows.
		ListView fallback = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("value", "Chř")).setup().get().getListView();
		assertEquals(1, fallback.getAdapter().getCount());
		assertEquals("Chřiby", text(fallback.getAdapter().getView(0, null, fallback).findViewById(R.id.locationitem_name)));
	}
}
