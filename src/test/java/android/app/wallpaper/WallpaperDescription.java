package android.app.wallpaper;

/**
 * Test host shim: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its
 * method signatures, so on SDK 35 the shadow cannot load without it.
 */
public final class WallpaperDescription {
}
