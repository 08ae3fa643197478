/*
 * Lists the icon_pack string array in one text view, one name per line, in upper case with
 * underscores turned to spaces.
 */
package com.quaderex.influxdemo;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Arrays;

public class IconNames extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.icon_names);
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		
		Typeface fontType = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
		
		TextView tv = findViewById(R.id.icon_names_tv);
		tv.setTypeface(fontType);
		
		String[] iconnames = getResources().getStringArray(R.array.icon_pack);
		// For example, ["ic_a","b_c"] becomes "[ic_a, b_c]", then "IC A\n B C". The space after
		// each comma survives at the start of each line.
		tv.setText(Arrays.toString(iconnames).replace(",", "\n").replace("[", "").replace("]", "").replace("_", " ").toUpperCase());
	}
	
}
