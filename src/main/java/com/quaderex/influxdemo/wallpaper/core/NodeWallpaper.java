/*
 * Serializable record of four strings for one wallpaper, held in NodeCategory lists.
 */
package com.quaderex.influxdemo.wallpaper.core;

import java.io.Serializable;

public class NodeWallpaper implements Serializable {

	private static final long serialVersionUID = 1L;

	public String thumbUrl;
	public String url;

	public String name;
	public String author;

}
