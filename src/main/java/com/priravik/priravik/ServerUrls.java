/*
 * Holds two base server URLs, each ending in a slash, in fixed array order.
 */
package com.priravik.priravik;

public final class ServerUrls {
	public final static String[] baseUrls = {
			"https://api.ride-primary.example/",
			"https://api.ride-mirror.example/",
	};
}
