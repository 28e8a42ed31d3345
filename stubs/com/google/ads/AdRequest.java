/*
 * Stand-in for the ad service's ad request. The ad service is not rebuilt.
 */
package com.google.ads;

public class AdRequest {
}
