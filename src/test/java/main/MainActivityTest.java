/*
 * Checks the launcher from both ends. The package's launch intent must name MainActivity, and its
 * three rows must show the right title and icon and open WallpaperActivity, IconNames and AboutDev
 * in that order. DrawerMenuAdapter must also render all six of its entries, including the ones the
 * launcher leaves out.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaderex.influxdemo.AboutDev;
import com.quaderex.influxdemo.IconNames;
import com.quaderex.influxdemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import adapters.DrawerMenuAdapter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherRowsOpenTheirScreens() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		ListView list = launcher.getListView();
		// titles and screens are parallel to MainActivity's lists, index for index.
		int[] titles = { R.string.walls, R.string.title_about, R.string.about_dev };
		Class<?>[] screens = { WallpaperActivity.class, IconNames.class, AboutDev.class };
		// Exactly three rows are expected, so any new launcher entry also needs a title and a
		// screen here.
		assertEquals(titles.length, list.getCount());
		for (int i = 0; i < titles.length; i++) {
			View row = list.getChildAt(i);
			assertEquals(app.getString(titles[i]), ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
			assertNotNull(((ImageView) row.findViewById(R.id.imgIcon)).getDrawable());
			list.performItemClick(row, i, i);
			// Each tap's intent is consumed, so the next row's intent is read on its own.
			assertEquals(screens[i].getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void everyMenuEntryRendersItsTitleAndIcon() {
		Application app = RuntimeEnvironment.getApplication();
		DrawerMenuAdapter adapter = new DrawerMenuAdapter(app, Arrays.asList(DrawerMenuAdapter.WALLPAPERS,
				DrawerMenuAdapter.REQUEST_ICONS, DrawerMenuAdapter.ABOUT_THEME, DrawerMenuAdapter.WIDGET_LOCKER,
				DrawerMenuAdapter.ABOUT_DEVELOPER, DrawerMenuAdapter.ZOOPER_SKINS));
		int[] titles = { R.string.walls, R.string.title_request, R.string.title_about, R.string.widgetlocker,
				R.string.about_dev, R.string.zoopertitle };
		for (int i = 0; i < titles.length; i++) {
			// A null parent and a null convertView: the adapter must build each row from scratch
			// without a parent.
			View row = adapter.getView(i, null, null);
			assertEquals(app.getString(titles[i]), ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
			assertNotNull(((ImageView) row.findViewById(R.id.imgIcon)).getDrawable());
		}
	}

}
