/*
 * Holds one process-wide boolean flag in a static field. It is read with getValue and written with
 * setValue, which logs each write.
 */
package com.quaderex.influxdemo.wallpaper.core;

import android.util.Log;

public class CropBoolean {
	
	final static String TAG = "ClickBoolean";
	    /**
	     * The field is public, so direct writes skip setValue's logging.
	     */
	    public static boolean boolValue;
	 
	    public static boolean getValue() {
	        return boolValue;
	    }
	 
	    public static void setValue(boolean newValue) {
	        Log.i(TAG, "setValue");
	        boolValue = newValue;
	        Log.v("", "" + boolValue); // this one shows the correct NEW value
	                                     // immediately
	    }

}
