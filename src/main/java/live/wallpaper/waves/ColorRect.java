package live.wallpaper.waves;

import android.graphics.Color;

public final class ColorRect extends Body
{
	private float r = 1, g = 1, b = 1, a = 1;
	l0.h_2 extent;
	float scrollOffset = 1;
	final l0.h_2 size;
	final l0.h_2 anchor;

	public ColorRect(float x, float y, float itemSize, float itemSize2)
	{
		super(x, y, itemSize, itemSize2);
		size = new l0.h_2(itemSize, itemSize2);
		anchor = new l0.h_2(x, y);
	}

	public final void draw(i0.e_2 batch, i0.f_2 itemRegion)
	{
		batch.k(r, g, b, a);
		// The image is drawn from position with the width and height taken from bounds.
		batch.d(itemRegion, position.a, position.b, bounds.c, bounds.d);
		batch.k(1f, 1f, 1f, 1f);
	}

	/**
	 * Only red, green and blue change here, so alpha keeps its current value.
	 */
	public final void setColor(int color)
	{
		// Each 0-255 channel is scaled to 0-1, so 255 maps to 1.0.
		r = (float)Color.red(color) / 255f;
		g = (float)Color.green(color) / 255f;
		b = (float)Color.blue(color) / 255f;
	}
}
