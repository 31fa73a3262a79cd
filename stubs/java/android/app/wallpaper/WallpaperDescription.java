// Host fix for Robolectric 4.18.1 on SDK 35 (not an app class): see the note below.
package android.app.wallpaper;

/**
 * Test-only stand-in for an API 36 class. Robolectric 4.18.1's ShadowWallpaperManager declares methods whose
 * signatures use android.app.wallpaper.WallpaperDescription; the SDK 35 android-all jar has no such class, so
 * WallpaperManager's static initializer fails with NoClassDefFoundError without this stub.
 * Never instantiated on SDK 35.
 */
public final class WallpaperDescription {
    private WallpaperDescription() {
    }

    public android.util.SparseArray<android.graphics.Rect> getCropHints() {
        return null;
    }
}
