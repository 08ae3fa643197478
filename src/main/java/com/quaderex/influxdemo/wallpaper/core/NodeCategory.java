/*
 * Serializable pair of a category name and its list of NodeWallpaper entries.
 */
package com.quaderex.influxdemo.wallpaper.core;

import java.io.Serializable;
import java.util.ArrayList;

public class NodeCategory implements Serializable {

	private static final long serialVersionUID = 1L;
	public String name;
	public ArrayList<NodeWallpaper> wallpaperList;

}
