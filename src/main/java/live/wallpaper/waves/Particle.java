/*
 * A sprite that moves and fades in and out. The constructor picks a random speed, a tilt lag and a
 * fade from 0 up to a random peak alpha. Each frame the renderer moves it by velocity plus a
 * decaying touch pull and ramps alpha over its lifetime. It then calls checkBounds, which passes
 * particles that leave the screen to respawn.
 */
package live.wallpaper.waves;

import java.util.Random;

import com.badlogic.gdx.math.Vector2;

import b6.ScreenMetrics;

public class Particle extends Body
{
	double angle;
	/**
	 * Push from a touch that is added to velocity each frame. It shrinks by friction every frame,
	 * so 0.92 leaves about 43% after 10 frames.
	 */
	Vector2 pull;
	float attraction = 2f;
	float friction = 0.92f;
	/**
	 * Lagging tilt offset that is subtracted from target in the renderer's attracted mode.
	 */
	Vector2 smoothed;
	float lag = 10f;
	float easing = 0.1f;
	boolean active = false;
	float red = 1f, green = 1f, blue = 1f;
	float alpha = 1f;
	float startAlpha = 1f;
	float endAlpha = 1f;
	/**
	 * endAlpha minus startAlpha, so alpha = startAlpha + alphaStep * elapsed / lifetime.
	 */
	float alphaStep = 0f;
	float lifetime = 0, elapsed = 0;
	float scale = 1f;
	final Vector2 delta;
	final Vector2 target;
	final Vector2 origin;
	final Vector2 halfSize;

	public Particle(float x, float y, float itemSize, float itemSize2)
	{
		super(x, y, itemSize, itemSize2);
		pull = new Vector2();
		smoothed = new Vector2();
		delta = new Vector2(x, y);
		target = new Vector2(x, y);
		origin = new Vector2(0f, 0f);
		// Half the size is both the draw origin and the off-screen margin unit in checkBounds.
		halfSize = new Vector2(itemSize / 2f, itemSize2 / 2f);
		randomize();
	}
	
	/**
	 * Picks a speed of 10..80 px/s on x and 5..20 on y, and a lag of 6..11 (nextInt(6) gives
	 * 0..5). It then fades in from 0 to a peak of 0.6..1.0 over 0.4..2.0 seconds.
	 */
	private void randomize()
	{
		Random random = new Random();

		target.set(position);

		float vx = 10 + random.nextFloat() * 70;
		float vy = 5 + random.nextFloat() * 15;
		velocity.x = vx;
		velocity.y = vy;
		origin.x = velocity.x;
		origin.y = velocity.y;
		lag = 6 + random.nextInt(6);
		alpha = 0.4f + random.nextFloat() * 0.6f;
		float newAlpha = 0.6f + random.nextFloat() * 0.4f;
		float newLifetime = 0.4f + random.nextFloat() * 1.6f;

		alpha = startAlpha = 0f;
		endAlpha = newAlpha;
		alphaStep = endAlpha - startAlpha;
		elapsed = 0f;
		lifetime = newLifetime;
		active = true;
	}

	protected final void checkBounds()
	{
		// Allows a margin of 1.5 scaled half-widths past either side edge; with halfSize.x 10 and
		// scale 1, respawn happens below x = -15 or beyond width + 15. Only the top edge is
		// checked vertically, since y velocity is always positive.
		if(position.x < -halfSize.x * scale * 1.5f || position.x > halfSize.x * scale * 1.5f + ScreenMetrics.width)
			 respawn();
		if(position.y > halfSize.y * scale + ScreenMetrics.height)
			 respawn();
	}

	/**
	 * checkBounds calls this when the particle leaves the allowed area; ResetParticle overrides
	 * it.
	 */
	protected void respawn()
	{
		throw null;
	}
}
