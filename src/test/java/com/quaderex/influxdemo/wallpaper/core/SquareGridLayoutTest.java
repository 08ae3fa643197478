/*
 * Checks that SquareGridLayout, given its size attribute, places its children as a size-by-size
 * grid of equal squares inside the largest square that fits, centred on the longer side. It also
 * checks that a size below one, or a measure with no bound on either side, is rejected.
 */
package com.quaderex.influxdemo.wallpaper.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;

import com.quaderex.influxdemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SquareGridLayoutTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	private SquareGridLayout grid(String size) {
		// The size is passed as a string, as layout XML would give it; nine children fill a 3 by 3
		// grid.
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.size, size).build();
		SquareGridLayout grid = new SquareGridLayout(mContext, attrs);
		for (int i = 0; i < 9; i++) {
			grid.addView(new View(mContext));
		}
		return grid;
	}

	@Test
	public void childrenAreEqualSquaresCentredOnTheSmallerSide() {
		SquareGridLayout grid = grid("3");
		// With exact bounds of 300 by 200, the smaller side, 200, sets the square, which leaves
		// (300 - 200) / 2 = 50 on each side.
		grid.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
		grid.layout(0, 0, 300, 200);
		assertEquals(300, grid.getMeasuredWidth());
		assertEquals(200, grid.getMeasuredHeight());
		// 200 over 3 cells: edges at 0, 66, 133 and 200, the square starting 50 in from the left
		int[] edges = { 0, 66, 133, 200 };
		for (int y = 0; y < 3; y++) {
			for (int x = 0; x < 3; x++) {
				View cell = grid.getChildAt(y * 3 + x);
				assertEquals(50 + edges[x], cell.getLeft());
				assertEquals(edges[y], cell.getTop());
				assertEquals(50 + edges[x + 1], cell.getRight());
				assertEquals(edges[y + 1], cell.getBottom());
				// Each cell must be laid out at the size it was measured to.
				assertEquals(cell.getMeasuredWidth(), cell.getWidth());
			}
		}
	}

	@Test
	public void wrapContentTakesTheSquarePlusPadding() {
		SquareGridLayout grid = grid("3");
		grid.setPadding(10, 10, 10, 10);
		// With at-most bounds of 300 by 500 and padding of 10, the smaller bound wins: the grid
		// takes 300 both ways, with the padding inside that square.
		grid.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST));
		assertEquals(300, grid.getMeasuredWidth());
		assertEquals(300, grid.getMeasuredHeight());
	}

	@Test
	public void aSizeBelowOneOrNoBoundThrows() {
		// The constructor already rejects size 0, before any child is added.
		assertThrows(IllegalArgumentException.class, () -> grid("0"));
		SquareGridLayout grid = grid("3");
		int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// UNSPECIFIED in both directions leaves no side to size the square from, so measure
		// throws.
		assertThrows(IllegalArgumentException.class, () -> grid.measure(unbounded, unbounded));
	}

}
