package android.app.wallpaper;

/**
 * Empty stand-in for an Android 16 class that Robolectric's wallpaper shadow names, so that
 * WallpaperManager loads on SDK 35.
 */
public final class WallpaperDescription {
}
