// Stand-in for the Android 16 class that Robolectric's ShadowWallpaperManager names in its methods:
// the Android 15 runtime lacks it, and without it WallpaperManager cannot load under the test host.
package android.app.wallpaper;

/**
 * Has no members, unlike Android's WallpaperDescription, which has accessors and a Builder.
 */
public final class WallpaperDescription {
}
