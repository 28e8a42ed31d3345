/*
 * Stand-in for the ad service's error codes. The ad service is not rebuilt, and its stand-in
 * reports no error.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
}
