package cz.fendalor.aplikace.putovanismobilem;

import java.util.List;

/**
 * Lists the locations whose shown name (in the app language, else in the default one) contains the
 * extra "value", with the rows and the detail link of LocationItemActivity.
 */
public class SearchActivity extends LocationItemActivity {

	@Override
	protected List<LocationItem> getLocationItems(LocationItemDataSource datasource, String locationTypeCode, String language) {
		return datasource.getAllLocationItemByText(getIntent().getStringExtra("value"), language);
	}
}
