// Host fix, not app code: Robolectric 4.18.1's shadow of WallpaperManager names this Android 16 class in its
// methods, and SDK 35's android-all lacks it, so WallpaperManager could not load. Only its name is needed.
package android.app.wallpaper;

/**
 * It lives under src/test, so it exists only on the test classpath, never in the app.
 */
public final class WallpaperDescription {
}
