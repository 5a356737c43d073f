/*
 * A rectangle drawn from a texture region with a tint. setColor stores an int color's red, green
 * and blue as 0..1 floats, and draw applies them for one draw. WaveRenderer also keeps the
 * backdrop's scroll state in extent, scrollOffset, size and anchor.
 */
package live.wallpaper.waves;

import android.graphics.Color;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public final class ColorRect extends Body
{
	/**
	 * Tint channels in 0..1. Alpha stays 1 because setColor writes only red, green and blue.
	 */
	private float r = 1, g = 1, b = 1, a = 1;
	Vector2 extent;
	float scrollOffset = 1;
	final Vector2 size;
	final Vector2 anchor;

	public ColorRect(float x, float y, float itemSize, float itemSize2)
	{
		super(x, y, itemSize, itemSize2);
		size = new Vector2(itemSize, itemSize2);
		anchor = new Vector2(x, y);
	}

	public final void draw(SpriteBatch batch, TextureRegion itemRegion)
	{
		batch.setColor(r, g, b, a);
		// position is drawn as the lower-left corner. The tint is reset to white afterwards so
		// later draws in the same batch are not tinted.
		batch.draw(itemRegion, position.x, position.y, bounds.width, bounds.height);
		batch.setColor(1f, 1f, 1f, 1f);
	}

	public final void setColor(int color)
	{
		r = Color.red(color) / 255f;
		g = Color.green(color) / 255f;
		b = Color.blue(color) / 255f;
	}
}
