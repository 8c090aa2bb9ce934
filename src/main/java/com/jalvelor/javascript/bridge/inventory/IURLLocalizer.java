package com.jalvelor.javascript.bridge.inventory;

import java.net.URL;

/* Maps a URL to a localized version of it, such as LocalMbo.xml.
 */
public interface IURLLocalizer {
	/**
	 * Takes a resource URL and returns the localized URL to load in its place.
	 */
	public URL localizeURL(URL u);
}
