package cz.fendalor.aplikace.putovanismobilem;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import gate.GateServer;

/**
 * Test helpers: the gate stand-in on a free port, waiting for background work, the app's state.
 */
final class TestSupport {
	static HttpServer gate;

	/**
	 * Starts the gate with a copy of stubs/gate/data in dir and points "gate.url" at it.
	 */
	static File startGate(File dir) throws IOException {
		for (File file : new File("stubs/gate/data").listFiles()) {
			Files.copy(file.toPath(), new File(dir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		gate = GateServer.start(0, dir);
		System.setProperty("gate.url", "http://localhost:" + gate.getAddress().getPort() + "/");
		return dir;
	}

	static void stopGate() {
		if (gate != null) {
			gate.stop(0);
			gate = null;
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until condition holds, while background tasks go on.
	 */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Creates LocationSyncService as the system does on its start and waits until it stops itself.
	 */
	static ServiceController<LocationSyncService> sync() {
		ServiceController<LocationSyncService> controller = Robolectric.buildService(LocationSyncService.class).create();
		waitFor(() -> shadowOf(controller.get()).isStoppedBySelf());
		return controller.destroy();
	}

	static LocationTypeActivity openTypes() {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(R.id.activity_menu_locationtype).performClick();
		return Robolectric.buildActivity(LocationTypeActivity.class, nextStarted(menu)).setup().get();
	}

	static LocationItemActivity openItems(int typeRow) {
		LocationTypeActivity types = openTypes();
		shadowOf(types.getListView()).performItemClick(typeRow);
		return Robolectric.buildActivity(LocationItemActivity.class, nextStarted(types)).setup().get();
	}

	/**
	 * The detail of the first location of the type in row typeRow, opened from its list.
	 */
	static LocationDetailActivity openDetail(int typeRow) {
		LocationItemActivity items = openItems(typeRow);
		shadowOf(items.getListView()).performItemClick(0);
		return Robolectric.buildActivity(LocationDetailActivity.class, nextStarted(items)).setup().get();
	}

	static void setLanguage(String language) {
		PreferenceManager.getDefaultSharedPreferences(context()).edit()
			.putBoolean("prefShown", true).putString("prefLanguage", language).commit();
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object object, String name) {
		try {
			Field field = (object instanceof Class ? (Class<?>) object : object.getClass()).getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(object);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
