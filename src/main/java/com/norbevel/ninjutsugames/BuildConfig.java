package com.norbevel.ninjutsugames;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
