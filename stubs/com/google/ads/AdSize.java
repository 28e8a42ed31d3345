/*
 * Stand-in for the ad service's banner sizes. The ad service is not rebuilt.
 */
package com.google.ads;

public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();
}
