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
		
		Typeface font1 = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
		
		TextView desc1 = findViewById(R.id.icon_names_tv);
		desc1.setTypeface(font1);
		
		// Builds one name per line. For example, {"ic_a","ic_b"} becomes "[ic_a, ic_b]", then "IC
		// A\n IC B". Any comma, bracket or underscore inside a name is rewritten too.
		String[] iconnames = getResources().getStringArray(R.array.icon_pack);
		TextView tv = findViewById(R.id.icon_names_tv);
		tv.setText(Arrays.toString(iconnames).replace(",", "\n").replace("[", "").replace("]", "").replace("_", " ").toUpperCase());
	}
	
}
