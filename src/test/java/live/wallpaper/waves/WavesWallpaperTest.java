package live.wallpaper.waves;

import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.math.Vector3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static live.wallpaper.waves.Waves.field;
import static live.wallpaper.waves.Waves.frames;
import static live.wallpaper.waves.Waves.saveSettings;
import static live.wallpaper.waves.Waves.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The "waves" live wallpaper on a 720x1280 screen: its backdrop is a 1280 px square, centred at
 * x = -280, that can travel from 0 (first page) to -560 (last page).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WavesWallpaperTest {
    @Test
    public void drawsTheSavedImageTintedAndFollowsTheHomeScreensPages() {
        List<ResolveInfo> services = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        // The service must be found through WallpaperService's intent, and its meta-data must
        // build a WallpaperInfo.
        assertEquals(WavesWallpaperService.class.getName(), services.get(0).serviceInfo.name);
        assertNotNull(loadInfo(services.get(0)));

        saveSettings("2");
        WaveRenderer renderer = start();
        frames(renderer, 1);
        RenderAssets assets = field(renderer, "assets");
        assertEquals(1022, assets.imageRegion.getRegionWidth());
        ColorRect backdrop = field(renderer, "backdrop");
        assertEquals(0f, (float) field(backdrop, "r"), 0f);
        assertEquals(1f, (float) field(backdrop, "g"), 0f);
        assertEquals(0f, (float) field(backdrop, "b"), 0f);
        // 1280 - 720 = 560 px of overhang; centred, x = -560 / 2 = -280.
        assertEquals(1280f, backdrop.size.x, 0f);
        assertEquals(-280f, backdrop.position.x, 0f);

        offset(renderer, 1f);
        // The anchor moves at once to -560 × offset: 1 gives -560, 0.5 gives -280.
        assertEquals(-560f, backdrop.anchor.x, 0f);
        frames(renderer, 1);
        // The position eases a tenth of the way each frame: -280 + 0.1 × (-560 + 280) = -308.
        assertEquals(-308f, backdrop.position.x, 0.01f);
        offset(renderer, 0.5f);
        assertEquals(-280f, backdrop.anchor.x, 0f);
        // Back on the first page the backdrop returns to its left edge.
        offset(renderer, 0f);
        assertEquals(0f, backdrop.anchor.x, 0f);
        renderer.dispose();
        // dispose zeroes both texture handles.
        assertEquals(0, assets.imageTexture.getTextureObjectHandle() + assets.itemTexture.getTextureObjectHandle());
    }

    @Test
    public void previewKeepsTheBackdropCentred() {
        saveSettings("1");
        WaveRenderer renderer = start();
        renderer.previewStateChange(true);
        frames(renderer, 1);
        ColorRect backdrop = field(renderer, "backdrop");
        drag(10);
        // In preview, neither drags nor offsets move the anchor from the centre.
        assertEquals(-280f, backdrop.anchor.x, 0f);
        offset(renderer, 1f);
        assertEquals(-280f, backdrop.anchor.x, 0f);
    }

    @Test
    public void panStepsMoveTheBackdropSixPixelsUpToAQuarterOfItsOverhang() {
        saveSettings("1");
        WaveRenderer renderer = start();
        frames(renderer, 1);
        ColorRect backdrop = field(renderer, "backdrop");
        // One drag moves it by 23 steps of 6 px, within 140 px, a quarter of the 560 px overhang.
        drag(40);
        // -280 + 23 × 6 = -142; a 24th step would reach -136, past -280 + 140 = -140.
        assertEquals(-142f, backdrop.anchor.x, 0f);
        // Once the home screen sends page offsets, they move the backdrop instead.
        offset(renderer, 1f);
        drag(3);
        // The 3 drag steps leave it where the offset put it.
        assertEquals(-560f, backdrop.anchor.x, 0f);
    }

    @Test
    public void particlesDriftFadeRespawnAndFleeATouch() {
        saveSettings("1");
        WaveRenderer renderer = start();
        frames(renderer, 1);
        Particle[] particles = field(renderer, "particles");
        float[] x = new float[particles.length], y = new float[particles.length], alpha = new float[particles.length];
        for (int i = 0; i < particles.length; i++) {
            x[i] = particles[i].position.x;
            y[i] = particles[i].position.y;
            alpha[i] = particles[i].alpha;
            // Each particle starts partway into its fade-in.
            assertTrue(particles[i].alpha > 0f && particles[i].alpha < particles[i].endAlpha);
        }
        frames(renderer, 2);
        for (int i = 0; i < particles.length; i++) {
            // A particle near the right edge may pass it and restart elsewhere, so its drift is
            // not checked.
            if (x[i] < 520) {
                assertTrue(particles[i].position.x > x[i] && particles[i].position.y > y[i]);
            }
            assertTrue(particles[i].alpha > alpha[i]);
        }

        // At the end of a fade the particle fades back the other way.
        Particle particle = particles[0];
        float peak = particle.endAlpha;
        // Setting elapsed to the lifetime ends the fade on the next frame.
        particle.elapsed = particle.lifetime;
        frames(renderer, 1);
        assertEquals(peak, particle.alpha, 0f);
        assertEquals(peak, particle.startAlpha, 0f);
        assertEquals(0f, particle.endAlpha, 0f);

        // Past the right edge it starts again inside the screen's middle half.
        particle.position.x = 800;
        frames(renderer, 1);
        assertTrue(particle.position.x >= 0 && particle.position.x <= 720);
        assertTrue(particle.position.y >= 320 && particle.position.y <= 960);

        // A touch 10 px left of a particle; the screen's y counts from the top.
        Waves.touch(Math.round(particles[1].position.x) - 10, 1280 - Math.round(particles[1].position.y));
        Vector3 touch = field(renderer, "touchPoint");
        // A touch on its left pushes it to the right.
        assertTrue(particles[1].pull.x > 15);
        for (Particle p : particles) {
            float dx = p.position.x - touch.x, dy = p.position.y - touch.y;
            // 36000 is a squared distance, about 190 px. Inside it the push points away from the
            // touch; outside there is none.
            if (dx * dx + dy * dy < 36000) {
                assertTrue(p.pull.x * dx + p.pull.y * dy > 0);
            } else {
                assertEquals(0f, p.pull.len(), 0f);
            }
        }
    }

    @Test
    public void particlesGetABlankTextureAndNoImageOrTintUnlessChosen() {
        // Option 7 is outside 1 to 4, and the image file does not exist.
        saveSettings("7");
        RuntimeEnvironment.getApplication().getSharedPreferences("wallpaper_preferences", 0).edit()
                .putString("fileName", "missing.png").commit();
        WaveRenderer renderer = start();
        frames(renderer, 1);
        RenderAssets assets = field(renderer, "assets");
        // The shipped item.png is not the 4938 bytes the code checks for.
        assertEquals(1, assets.itemTexture.getWidth());
        assertTrue(assets.itemTexture.getTextureData() instanceof PixmapTextureData);
        assertNull(assets.imageRegion);
        ColorRect backdrop = field(renderer, "backdrop");
        // With no chosen tint, the three channels sum to 3.
        assertEquals(3f, (float) field(backdrop, "r") + (float) field(backdrop, "g") + (float) field(backdrop, "b"), 0f);
    }

    private static WallpaperInfo loadInfo(ResolveInfo service) {
        try {
            return new WallpaperInfo(RuntimeEnvironment.getApplication(), service);
        } catch (Exception e) {
            // Turns the checked failure into a test failure that keeps its cause.
            throw new AssertionError(e);
        }
    }

    /**
     * The home screen scrolled to this page offset; it sends one on each scroll step.
     */
    private static void offset(WaveRenderer renderer, float offset) {
        for (int i = 0; i < 5; i++) {
            renderer.offsetChange(offset, 0, 0.5f, 0, 0, 0);
        }
    }

    /**
     * A finger drags to the right in this many steps, each past the last.
     */
    private static void drag(int steps) {
        InputProcessor input = Gdx.input.getInputProcessor();
        input.touchDown(100, 600, 0, 0);
        for (int i = 1; i <= steps; i++) {
            input.touchDragged(120 + 10 * i, 600, 0);
        }
        input.touchUp(120 + 10 * steps, 600, 0, 0);
    }
}
