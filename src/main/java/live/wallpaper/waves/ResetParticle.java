package live.wallpaper.waves;

import java.util.Random;

import b6.ScreenMetrics;

final class ResetParticle extends Particle
{
	@Override
	protected final void respawn()
	{
		Random random = new Random();

		position.a = random.nextFloat() * ScreenMetrics.width;
		position.b = ScreenMetrics.height / 4f + random.nextFloat() * (ScreenMetrics.height / 2f);

		target.b(position);

		float vx = 10 + random.nextFloat() * 70;
		float vy = 5 + random.nextFloat() * 15;
		velocity.a = vx;
		velocity.b = vy;
		origin.a = velocity.a;
		origin.b = velocity.b;

		// The touch push is cleared so that it does not carry over into the new life.
		pull.a = 0;
		pull.b = 0;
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

	ResetParticle(float f1, float f2, float f3, float f4)
	{ super(f1, f2, f3, f4); }
}
