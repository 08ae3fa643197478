/*
 * Prints each launcher row's texts and then the texts of the screen that row opens, and for the
 * wallpaper screen it also prints how many thumbnails the gallery ends up with. Nothing is
 * asserted, so the run fails only on an exception or on Waiting's timeout.
 */
package main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.quaderex.influxdemo.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cloud.CloudServer;

/**
 * Starts the app as its host would: the stand-in cloud, the launcher from its MAIN/LAUNCHER entry,
 * then each screen that a tap on its rows asks for, printing what each shows. Left out of the test
 * run; run it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The server is stopped in finally, so its port is freed even when a screen fails to open.
		HttpServer cloud = CloudServer.start(new File("stubs/cloud"));
		try {
			Application app = RuntimeEnvironment.getApplication();
			// getLaunchIntentForPackage returns null when no activity is marked as the launcher,
			// and open then fails on getComponent.
			Activity launcher = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
			ListView list = launcher.findViewById(android.R.id.list);
			for (int i = 0; i < list.getCount(); i++) {
				View row = list.getChildAt(i);
				System.out.println("Launcher row " + i + ": " + texts(row));
				list.performItemClick(row, i, i);
				Activity screen = open(shadowOf(launcher).getNextStartedActivity());
				System.out.println("  " + screen.getClass().getSimpleName() + " shows " + texts(screen.getWindow().getDecorView()));
				if (screen instanceof WallpaperActivity) {
					Gallery gallery = screen.findViewById(R.id.gallery);
					// The manifest and thumbnails arrive on background threads, so the count is
					// read only once Waiting sees it above zero.
					Waiting.until(() -> gallery.getCount() > 0);
					System.out.println("  the gallery holds " + gallery.getCount() + " thumbnails");
				}
			}
		}
		finally {
			cloud.stop(0);
		}
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		// A component that is not an Activity fails here with ClassCastException.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Collects depth-first, each parent before its children in child order, and skips TextViews
	 * that are hidden or empty.
	 */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

}
