/*
 * Checks under Robolectric that the snow wallpaper engine paints its background asset over the
 * whole surface: bg1 when no background is chosen, then bg3 once the shared preference
 * optionBackground names it. A fake SurfaceHolder hands the engine one canvas whose drawBitmap
 * records the bitmap and target rectangle, and the test compares these with a decoded asset.
 */
package livewallpaper.wallpaperServices;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

import livewallpaper.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The enabled wallpaper service draws the chosen background over the whole surface. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Overwritten on every recorded drawBitmap call, so it holds the last bitmap drawn; it stays
     * null if nothing is drawn, and the first assertion then throws instead of failing.
     */
    private Bitmap drawn;
    private Rect drawnInto;

    /** A surface 100 x 200 px whose canvas keeps what is drawn on it. */
    private final SurfaceHolder surface = new SurfaceHolder() {
        // Backed by a real 100 x 200 bitmap so other drawing calls still work; only the overload
        // taking source and target Rects is recorded.
        private final Canvas canvas = new Canvas(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                drawn = bitmap;
                drawnInto = dst;
            }
        };

        // Both lock methods return the same recording canvas, and unlocking posts nothing.
        public Canvas lockCanvas() { return canvas; }
        public Canvas lockCanvas(Rect dirty) { return canvas; }
        public void unlockCanvasAndPost(Canvas canvas) { }
        public void addCallback(Callback callback) { }
        public void removeCallback(Callback callback) { }
        public boolean isCreating() { return false; }
        public void setType(int type) { }
        public void setFixedSize(int width, int height) { }
        public void setSizeFromLayout() { }
        public void setFormat(int format) { }
        public void setKeepScreenOn(boolean screenOn) { }
        public Rect getSurfaceFrame() { return new Rect(0, 0, 100, 200); }
        public Surface getSurface() { return null; }
    };

    private int assetColour(String name) throws IOException {
        // One pixel at (1, 1) stands for the whole image, so the check tells bg1 and bg3 apart
        // only if they differ there.
        return BitmapFactory.decodeStream(app.getAssets().open("gfx/" + name + ".jpg")).getPixel(1, 1);
    }

    @Test
    public void theEnabledServiceDrawsTheChosenBackgroundOrBg1() throws IOException {
        WallpaperService.Engine engine = Robolectric.setupService(SnowWallpaperService.class).onCreateEngine();
        engine.onSurfaceChanged(surface, 0, 100, 200);
        assertEquals(assetColour("bg1"), drawn.getPixel(1, 1));
        assertEquals(new Rect(0, 0, 100, 200), drawnInto);

        // The same engine is reused, so this passes only if each surface change reads the
        // preference again.
        app.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit().putString("optionBackground", "bg3").commit();
        engine.onSurfaceChanged(surface, 0, 100, 200);
        assertEquals(assetColour("bg3"), drawn.getPixel(1, 1));
    }
}
