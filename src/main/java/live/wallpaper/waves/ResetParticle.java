/*
 * Particle whose respawn puts it back at a random spot in the middle of the screen with fresh
 * motion and a new fade. This lets the renderer reuse the same particles forever.
 */
package live.wallpaper.waves;

import java.util.Random;

import b6.ScreenMetrics;

final class ResetParticle extends Particle
{
	@Override
	protected final void respawn()
	{
		Random random = new Random();

		// Same spawn area as the renderer's initial placement: any x, and y in the middle half of
		// the height.
		position.x = random.nextFloat() * ScreenMetrics.width;
		position.y = ScreenMetrics.height / 4f + random.nextFloat() * (ScreenMetrics.height / 2f);

		// target must follow the new position, or attracted mode would keep moving the old target.
		target.set(position);

		float vx = 10 + random.nextFloat() * 70;
		float vy = 5 + random.nextFloat() * 15;
		velocity.x = vx;
		velocity.y = vy;
		origin.x = velocity.x;
		origin.y = velocity.y;

		// Clears any touch push so it does not carry over into the new life.
		pull.x = 0;
		pull.y = 0;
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

	ResetParticle(float x, float y, float itemSize, float itemSize2)
	{ super(x, y, itemSize, itemSize2); }
}
