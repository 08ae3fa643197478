/*
 * Opens each screen the way a user would, by tapping its launcher row, then checks AboutDev's
 * fonts, links and lifecycle and IconNames' list of names. openFromLauncher performs the tap and
 * builds the screen from the intent that was recorded, and fontOf reads which font file a
 * TextView's typeface was made from.
 */
package com.quaderex.influxdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/** The screen that the launcher's row asks for, started. */
	private static <T extends Activity> ActivityController<T> openFromLauncher(int row, Class<T> screen) {
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = launcher.getListView();
		// setup() has made the launcher visible, so its rows already exist as children. The row
		// index serves as position and id alike.
		list.performItemClick(list.getChildAt(row), row, row);
		// Robolectric records the intent rather than starting the screen. The screen is then built
		// from that same intent, so it gets exactly what the launcher sent.
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	private static String fontOf(Activity activity, int id) {
		// The shadow's family name is compared with a font file name, so a TextView left on a
		// default typeface fails the check.
		return shadowOf(((TextView) activity.findViewById(id)).getTypeface()).getFontDescription().getFamilyName();
	}

	@Test
	public void aboutDevUsesItsFontOpensItsLinksAndFinishesWhenLeft() {
		// Row 2 is the third launcher entry, matching MainActivity's screen order.
		ActivityController<AboutDev> controller = openFromLauncher(2, AboutDev.class);
		AboutDev about = controller.get();
		for (int id : new int[] { R.id.devFont, R.id.title1, R.id.dluccw, R.id.aboutapp }) {
			assertEquals("Roboto-Light.ttf", fontOf(about, id));
		}
		// Each pair holds a button id and the string resource of the link its click must open with
		// ACTION_VIEW.
		int[][] buttonsAndLinks = { { R.id.gplus, R.string.link_gplus }, { R.id.twitter, R.string.link_twitter },
				{ R.id.dribbble, R.string.link_facebook } };
		for (int[] buttonAndLink : buttonsAndLinks) {
			about.findViewById(buttonAndLink[0]).performClick();
			// getNextStartedActivity consumes the intent, so each click is checked against its own
			// intent only.
			Intent view = shadowOf(about).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(about.getString(buttonAndLink[1]), view.getDataString());
		}
		// Pausing alone must leave AboutDev finishing.
		controller.pause();
		assertTrue(about.isFinishing());
	}

	@Test
	public void iconNamesShowsTheIconPackOneNameALine() {
		IconNames names = openFromLauncher(1, IconNames.class).get();
		List<String> expected = new ArrayList<String>();
		for (String name : names.getResources().getStringArray(R.array.icon_pack)) {
			// An entry "some_icon" is expected as "SOME ICON". Shown lines are trimmed, but their
			// order must match the array.
			expected.add(name.replace("_", " ").toUpperCase());
		}
		List<String> shown = new ArrayList<String>();
		for (String line : ((TextView) names.findViewById(R.id.icon_names_tv)).getText().toString().split("\n")) {
			shown.add(line.trim());
		}
		assertEquals(expected, shown);
		assertEquals("Roboto-Thin.ttf", fontOf(names, R.id.icon_names_tv));
	}

}
