package live.wallpaper.waves;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

/**
 * The "waves" live wallpaper: the system starts it once the user picks it in the live-wallpaper
 * chooser, and it runs WaveRenderer with the user's saved settings.
 */
public class WavesWallpaperService extends AndroidLiveWallpaperService {
    @Override
    public void onCreateApplication() {
        // The base set-up runs first, then initialize hands the renderer to the wallpaper engine,
        // using default configuration.
        super.onCreateApplication();
        initialize(new WaveRenderer(this, new WallpaperSettings(this)), new AndroidApplicationConfiguration());
    }
}
