/*
 * Shows the progress of a location sync run by LocationSyncService as a list of status rows and a
 * progress bar. onCreate both starts and binds the service. On connection the activity copies the
 * service's rows so far, registers itself as state listener, and then appends each step the
 * service reports. It unbinds, and so detaches, when the sync completes, when the user cancels, or
 * on destroy, and isBound keeps a second unbind from happening.
 */
package cz.fendalor.aplikace.putovanismobilem;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class LocationSyncActivity extends SherlockListActivity implements ServiceConnection,
		LocationSyncService.LocationSyncStateListener {
	private List<LocationSyncProgress> progressList;
	private LocationSyncProgressAdapter progressListAdapter;
	private ProgressBar locationSyncProgressBar = null;
	private Button locationSyncCancel;
	private ServiceConnection serviceConnection = this;
	private LocationSyncService locationSyncService;
	private boolean isBound;

	/**
	 * isBound becomes true as soon as the bind is requested, before onServiceConnected runs, so
	 * locationSyncService can still be null while bound.
	 */
	void doBindService() {
		bindService(new Intent(this, LocationSyncService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		isBound = true;
	}

	void doUnbindService() {
		if (isBound) {
			// The service may not be connected yet (or already disconnected)
			if (locationSyncService != null) {
				locationSyncService.detachStateListener();
			}
			unbindService(serviceConnection);
			isBound = false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_locationsync);

		getSupportActionBar().setHomeButtonEnabled(true);

		locationSyncProgressBar = (ProgressBar) findViewById(R.id.locationsyncactivity_progressbar);
		locationSyncCancel = (Button) findViewById(R.id.locationsyncactivity_cancel);

		fillData();

		// Because the service is started and not only bound, it keeps running under Android's
		// started-service rules after this activity unbinds.
		startService(new Intent(this, LocationSyncService.class));

		doBindService();
	}

	private void fillData() {
		progressList = new ArrayList<LocationSyncProgress>();
		progressListAdapter = this.new LocationSyncProgressAdapter(this, R.layout.activity_locationsync_row,
				progressList);
		setListAdapter(progressListAdapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				Intent intent = new Intent(this, MenuActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The adapter holds the same list instance as progressList, so the activity's edits to that
	 * list appear after notifyDataSetChanged.
	 */
	private class LocationSyncProgressAdapter extends ArrayAdapter<LocationSyncProgress> {
		private List<LocationSyncProgress> items;

		public LocationSyncProgressAdapter(Context context, int textViewResourceId, List<LocationSyncProgress> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Only a new row is inflated and given a ViewHolder; a recycled row reuses the holder
			// stored in its tag.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.activity_locationsync_row, null);

				ViewHolder viewHolder = new ViewHolder();

				viewHolder.icon = (ImageView) v.findViewById(R.id.locationsync_icon);
				viewHolder.state = (TextView) v.findViewById(R.id.locationsync_state);

				v.setTag(viewHolder);
			}

			LocationSyncProgress p = items.get(position);
			ViewHolder viewHolder = (ViewHolder) v.getTag();

			// An icon value of -1 means the row has no icon, so a recycled row's icon is cleared.
			if (p.getIcon() != -1) {
				viewHolder.icon.setImageResource(p.getIcon());
			} else {
				viewHolder.icon.setImageDrawable(null);
			}
			viewHolder.state.setText(p.getState());

			return v;
		}
	}

	static class ViewHolder {
		protected ImageView icon;
		protected TextView state;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		doUnbindService();
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		locationSyncService = ((LocationSyncService.LocationSyncBinder) service).getService();
		// The list is cleared before the service's rows are copied in, so a reconnect does not
		// show rows twice.
		progressList.clear();
		progressList.addAll(locationSyncService.getProgressList());
		progressListAdapter.notifyDataSetChanged();
		// The listener is attached after the copy, so steps reported from here on are appended by
		// locationSyncProgressUpdate.
		locationSyncService.attachStateListener(this);

		int progress = locationSyncService.getProgress();
		locationSyncProgressBar.setProgress(progress);
		// Cancel is enabled only while the sync is below 100; at 100 the button's state is left as
		// it is.
		if (progress < 100) {
			locationSyncCancel.setEnabled(true);
		}
	}

	public void onServiceDisconnected(ComponentName className) {
		locationSyncService = null;
	}

	@Override
	public void locationSyncProgressUpdate(int progress, LocationSyncProgress progressData) {
		// Each reported step adds a new row, and the bar moves to the overall progress the service
		// passes in.
		progressList.add(progressData);
		progressListAdapter.notifyDataSetChanged();
		locationSyncProgressBar.setProgress(progress);
	}

	@Override
	public void locationSyncComplete(boolean success) {
		// The sync has ended, so cancel no longer applies, and unbinding also detaches this
		// listener.
		locationSyncCancel.setEnabled(false);
		doUnbindService();
	}

	public void locationsyncactivity_cancel_onclick(View view) {
		// If the service is null, it has not connected yet or has disconnected, and only the
		// button is disabled.
		if (locationSyncService != null) {
			// Unbinding first detaches the listener before stopSelf is called on the service.
			doUnbindService();
			locationSyncService.stopSelf();
			// Because the listener is already detached, the cancelled row and the full bar are
			// added here directly.
			locationSyncProgressUpdate(100, new LocationSyncProgress(
					getString(R.string.locationsyncservice_cancelled), R.drawable.ic_navigation_cancel));
		}
		locationSyncCancel.setEnabled(false);
	}
}
