/*
 * Shows three menu entries and starts the screen whose index matches the tapped row.
 */
package main;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.quaderex.influxdemo.AboutDev;
import com.quaderex.influxdemo.IconNames;
import com.quaderex.influxdemo.R;

import java.util.Arrays;
import java.util.List;

import adapters.DrawerMenuAdapter;

/**
 * The app's start: the menu entries that have a screen, each row opening its screen.
 */
public class MainActivity extends ListActivity {

	/**
	 * mEntries and mScreens are parallel: row i opens mScreens[i], so both must keep the same
	 * order and length.
	 */
	private final List<Integer> mEntries = Arrays.asList(DrawerMenuAdapter.WALLPAPERS,
			DrawerMenuAdapter.ABOUT_THEME, DrawerMenuAdapter.ABOUT_DEVELOPER);
	private final Class<?>[] mScreens = { WallpaperActivity.class, IconNames.class, AboutDev.class };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher);
		setListAdapter(new DrawerMenuAdapter(this, mEntries));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		// For example, row 1, the ABOUT_THEME entry, starts IconNames.
		startActivity(new Intent(this, mScreens[position]));
	}

}
