package com.quaderex.influx.wallpaper.core;

import android.app.ActionBar;

/**
 * A cool interface to catch actionbar dropdown item clicks.
 * */
public interface OnFragmentClickListener extends ActionBar.OnNavigationListener {
}
