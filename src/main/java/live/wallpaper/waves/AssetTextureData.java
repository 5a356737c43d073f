package live.wallpaper.waves;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.glutils.FileTextureData;

/**
 * The texture data of an image file, decoded when the texture is uploaded and again when the GL
 * context is restored.
 */
public final class AssetTextureData extends FileTextureData {
    /**
     * No preloaded pixmap, no format override and no mipmaps: the file is read each time the data
     * is prepared.
     */
    public AssetTextureData(FileHandle file) {
        super(file, null, null, false);
    }
}
