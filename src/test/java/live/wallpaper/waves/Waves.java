package live.wallpaper.waves;

import android.util.DisplayMetrics;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.welrovan.android13.Host;
import com.welrovan.theme.store.KKStoreTabHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

/**
 * The README's example for the "waves" live wallpaper. The libGDX Android backend needs a GL
 * surface this machine lacks, so the headless backend stands in for it: the wallpaper service
 * builds its renderer as on a phone, and this host drives it as the backend would (create, resize,
 * the home screen's page offsets, a touch, frames) and prints what the renderer computed.
 * Not part of the test run.
 *
 * -Dcolor=   the saved tint option, 1 to 4 (default 1)
 * -Dimage=   an image file of this machine to save as the wallpaper (default: a grey square)
 * -Doffsets= page offsets the home screen sends, 0 = first page, 1 = last (default 0,0.5,1,0.25)
 * -Dpreview=true  the wallpaper shows in the chooser's preview
 * -Dtouch=x,y     a touch on the screen (default 360,640)
 * -Dframes=  frames drawn after each step (default 10)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Waves {
    @Test
    public void run() throws Exception {
        // Writes the grey default image first; a -Dimage file then overwrites it, so the renderer
        // loads that file instead.
        File image = saveSettings(System.getProperty("color", "1"));
        if (System.getProperty("image") != null) {
            Files.copy(Paths.get(System.getProperty("image")), image.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Must be an integer; anything else throws NumberFormatException.
        int frames = Integer.parseInt(System.getProperty("frames", "10"));
        WaveRenderer renderer = start();
        // Boolean.getBoolean reads the system property and is true only for "true", in any case.
        renderer.previewStateChange(Boolean.getBoolean("preview"));
        frames(renderer, frames);
        // imageTexture is null when no image was loaded.
        RenderAssets assets = field(renderer, "assets");
        System.out.println("== Image: " + (assets.imageTexture == null ? "none" : image + " " + assets.imageTexture.getWidth()
                + "x" + assets.imageTexture.getHeight()) + "; particle texture " + assets.itemTexture.getWidth() + "x"
                + assets.itemTexture.getHeight());
        ColorRect backdrop = field(renderer, "backdrop");
        // Locale.ROOT keeps the decimal point a dot on any machine.
        System.out.printf(Locale.ROOT, "== Tint: r=%.2f g=%.2f b=%.2f%n", (float) field(backdrop, "r"), (float) field(backdrop, "g"),
                (float) field(backdrop, "b"));
        print(renderer, "start", true);
        // The home screen sends an offset on each scroll step; the first few only count.
        for (String offset : System.getProperty("offsets", "0,0.5,1,0.25").split(",")) {
            for (int i = 0; i < 5; i++) {
                renderer.offsetChange(Float.parseFloat(offset), 0, 0.25f, 0, 0, 0);
            }
            frames(renderer, frames);
            print(renderer, "offset " + offset, false);
        }
        String[] touch = System.getProperty("touch", "360,640").split(",");
        touch(Integer.parseInt(touch[0]), Integer.parseInt(touch[1]));
        frames(renderer, frames);
        print(renderer, "touch " + touch[0] + "," + touch[1], true);
        renderer.dispose();
    }

    private static void print(WaveRenderer renderer, String step, boolean withParticles) {
        ColorRect backdrop = field(renderer, "backdrop");
        // Adding 0f makes the value a float for %.1f and turns -0.0 into 0.0.
        System.out.printf(Locale.ROOT, "== After %s: backdrop at x=%.1f (moving to %.1f), y=%.1f, %.0fx%.0f%n", step,
                backdrop.position.x, backdrop.anchor.x + 0f, backdrop.position.y, backdrop.size.x, backdrop.size.y);
        Particle[] particles = field(renderer, "particles");
        // With withParticles false the loop body never runs.
        for (int i = 0; withParticles && i < particles.length; i++) {
            Particle particle = particles[i];
            System.out.printf(Locale.ROOT, "  particle %2d at (%6.1f, %6.1f) size %4.1f alpha %.2f push (%6.1f, %6.1f)%n", i,
                    particle.position.x, particle.position.y, particle.width, particle.alpha, particle.pull.x, particle.pull.y);
        }
    }

    /**
     * The wallpaper service as the system holds it; the renderer it passes to libGDX's initialize
     * is kept here instead of a GL surface.
     */
    static final class HostService extends WavesWallpaperService {
        ApplicationListener listener;

        @Override
        public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
            // super is not called, so no Android backend or GL surface is built.
            this.listener = listener;
        }
    }

    /**
     * Saves the wallpaper's settings as the user's pick, with a plain 1024x1024 image in the theme
     * store's directory, and returns that image's file.
     */
    static File saveSettings(String colorOption) {
        // commit, not apply, so the settings are written before the service reads them.
        Host.prefs("wallpaper_preferences").edit().putString("colorOption", colorOption).putString("fileName", "waves.png").commit();
        // The PNG write needs the directory to exist.
        new File(KKStoreTabHostActivity.storeDir).mkdirs();
        File image = new File(KKStoreTabHostActivity.storeDir, "waves.png");
        // Pixmap runs on libGDX's native code, which must be loaded first.
        GdxNativesLoader.load();
        Pixmap pixmap = new Pixmap(1024, 1024, Pixmap.Format.RGBA8888);
        pixmap.setColor(0.5f, 0.5f, 0.5f, 1f);
        pixmap.fill();
        PixmapIO.writePNG(new com.badlogic.gdx.files.FileHandle(image), pixmap);
        pixmap.dispose();
        return image;
    }

    /**
     * Starts the wallpaper on this machine: the service builds the renderer with the saved
     * settings, the backend's globals are set (the Android backend's files over the app's assets,
     * the headless backend for the rest, a screen of this phone's size, a GL that draws nothing),
     * then the renderer is created and sized.
     */
    static WaveRenderer start() {
        HostService service = Robolectric.setupService(HostService.class);
        // The service's libGDX setup calls initialize, which here only stores the renderer in
        // listener.
        service.onCreateApplication();
        WaveRenderer renderer = (WaveRenderer) service.listener;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // A negative rate keeps the headless backend from calling render by itself; frames() draws
        // every frame.
        config.updatesPerSecond = -1;
        // Its constructor sets the Gdx globals, so the overrides below must come after it.
        new HeadlessApplication(new ApplicationAdapter() {
        }, config);
        // The qualifiers give 360dp x 640dp at xhdpi, 2 px per dp: 720x1280.
        DisplayMetrics display = service.getResources().getDisplayMetrics();
        Gdx.graphics = new MockGraphics() {
            @Override
            public int getWidth() {
                return display.widthPixels;
            }

            @Override
            public int getHeight() {
                return display.heightPixels;
            }
        };
        // Keeps the processor the renderer registers, so touch and drag can reach it.
        Gdx.input = new MockInput() {
            InputProcessor processor;

            @Override
            public void setInputProcessor(InputProcessor processor) {
                this.processor = processor;
            }

            @Override
            public InputProcessor getInputProcessor() {
                return processor;
            }
        };
        // Internal file handles read from the app's assets.
        Gdx.files = new DefaultAndroidFiles(service.getAssets(), service, true);
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class}, (proxy, method, args) -> {
            // Shaders compile and link, and each new GL object gets a name; nothing is drawn.
            if (method.getName().matches("glGet(Shader|Program)iv") && (int) args[1] == (method.getName().contains("Shader")
                    ? GL20.GL_COMPILE_STATUS : GL20.GL_LINK_STATUS)) {
                ((IntBuffer) args[2]).put(0, 1);
            }
            // A proxy must return a value for primitive types, because null there throws
            // NullPointerException on unboxing. Every created or generated object gets the name 1.
            Class<?> type = method.getReturnType();
            return type == int.class ? (method.getName().matches("gl(Create|Gen).*") ? 1 : 0) : type == boolean.class ? false
                    : type == float.class ? 0f : type == String.class ? "" : null;
        });
        // Same order as the backend: create, then resize.
        renderer.create();
        renderer.resize(display.widthPixels, display.heightPixels);
        // The backend's clock starts with the first frame.
        ((MockGraphics) Gdx.graphics).updateTime();
        return renderer;
    }

    /**
     * Draws frames as the backend's render loop does, each with the time since the last.
     */
    static void frames(WaveRenderer renderer, int count) {
        for (int i = 0; i < count; i++) {
            ((MockGraphics) Gdx.graphics).updateTime();
            // The delta the renderer sees is the real time since the last updateTime.
            renderer.render();
        }
    }

    /**
     * A finger on the screen at (x, y), y counted from the top, as the backend passes it on.
     */
    static void touch(int x, int y) {
        Gdx.input.getInputProcessor().touchDown(x, y, 0, 0);
        Gdx.input.getInputProcessor().touchUp(x, y, 0, 0);
    }

    static <T> T field(Object object, String name) {
        // The cast to T is unchecked; a wrong type throws ClassCastException at the assignment.
        return ReflectionHelpers.getField(object, name);
    }
}
