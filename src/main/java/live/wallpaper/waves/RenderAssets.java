package live.wallpaper.waves;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * The wallpaper's textures: the glow particle (item) and the backdrop image.
 */
public final class RenderAssets {
    /**
     * Fields start null until filled; each region draws from the texture it was cut from.
     */
    public Texture itemTexture;
    public TextureRegion itemRegion;
    public Texture imageTexture;
    public TextureRegion imageRegion;
}
