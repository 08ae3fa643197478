/*
 * Hosts a minimal GridFragment subclass in a plain FragmentActivity and checks what setData does
 * to R.id.grid: one cell per item built by onGetView, cells sized and placed by column count, taps
 * reaching onItemClick, and a second setData replacing the cells.
 */
package com.quaderex.influxdemo.wallpaper.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quaderex.influxdemo.R;
import com.quaderex.influxdemo.wallpaper.core.ui.TwoWayAdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GridFragmentTest {

	/** A subclass, as the base's callers are. */
	public static class NamesFragment extends GridFragment {
		/**
		 * Positions that reached onItemClick, in the order they came.
		 */
		final ArrayList<Integer> clicked = new ArrayList<Integer>();

		@Override
		public View onGetView(int position, View convertView, ViewGroup parent) {
			TextView cell = new TextView(parent.getContext());
			cell.setText("cell " + position);
			return cell;
		}

		@Override
		public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
			clicked.add(position);
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			return false;
		}
	}

	private static void layOut() {
		// Runs the main looper and moves its clock on, so committed fragment transactions and
		// pending layout passes finish before the asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void setDataPutsOneCellPerItemInTheGridAndTapsReachTheSubclass() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		NamesFragment fragment = new NamesFragment();
		// commit is asynchronous; the fragment's view exists only after layOut.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		layOut();

		fragment.setData(new ArrayList<String>(Arrays.asList("a", "b", "c")));
		layOut();
		ViewGroup grid = activity.findViewById(R.id.grid);
		assertEquals(3, grid.getChildCount());
		assertTrue(grid.getWidth() > 0 && grid.getHeight() > 0);
		// Read from resources, so the expected positions follow whatever column count is
		// configured.
		int columns = activity.getResources().getInteger(R.integer.column_count_wallpaper);
		for (int i = 0; i < 3; i++) {
			View cell = grid.getChildAt(i);
			assertEquals("cell " + i, ((TextView) cell).getText().toString());
			assertEquals(grid.getWidth() / columns, cell.getWidth());
			// With 2 columns, cell 2 sits at left 0 and one cell height down.
			assertEquals((i % columns) * cell.getWidth(), cell.getLeft());
			assertEquals((i / columns) * cell.getHeight(), cell.getTop());
		}
		grid.getChildAt(2).performClick();
		// Only the tapped cell's position is recorded, once.
		assertEquals(Arrays.asList(2), fragment.clicked);

		fragment.setData(new ArrayList<String>(Arrays.asList("d")));
		layOut();
		// A second setData replaces the cells rather than appending to them.
		assertEquals(1, grid.getChildCount());
	}

}
