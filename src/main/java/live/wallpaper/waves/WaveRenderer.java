package live.wallpaper.waves;

import android.content.Context;
import android.opengl.GLES20;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.badlogic.gdx.backends.android.h_2;
import com.welrovan.sidebar.SidebarUtils;
import com.welrovan.theme.store.KKStoreTabHostActivity;

import b6.ScreenMetrics;
import s0.Palette;

import j0.k;

import java.io.File;
import java.util.Random;

public final class WaveRenderer extends a2.BaseRenderer implements d0.VisibilityListener, e0.WallpaperListener
{
	private Context context;
	private WallpaperSettings settings;
	private h0.e_2 camera;
	private l0.i_2 touchPoint;
	private i0.e_2 batch;
	private ColorRect backdrop;
	private float speedScale = 1.0f;
	private boolean touchEnabled = true;
	private boolean attracted = true;
	private boolean scrollEnabled = true;
	private int frameCount = 0;
	private int state = 1;
	private boolean fixedOffset = false;
	private float frameSpeed = 0.0f;
	private RenderAssets assets = new RenderAssets();
	private int fps = 30;
	private int frameDelay = 0;
	private long lastFrameTime = 0L;
	private float scrollX = 0.0f;
	private boolean needsReload = false;
	private boolean centered = true;
	private l0.h_2 tilt = new l0.h_2();
	private l0.h_2 smoothedTilt = new l0.h_2();
	private float tiltScale = 6.0f;
	private Particle[] particles = null;
	private boolean showParticles = true;
	private int particleCount = 20;
	private float sizeScale = 1.0f;
	private TouchHandler touchHandler;

	@Override
	public final void a()
	{
		RenderAssets assets = this.assets;
		assets.itemTexture = new h0.h_2(new AssetTextureData(SidebarUtils.files.a("wavez/textures/item.png")));
		// fall back to a blank 1x1 texture when the bundled item image does not match
		if(!String.valueOf(SidebarUtils.files.a("wavez/textures/item.png").d()).equals("4938"))
			assets.itemTexture = new h0.h_2(new k(new h0.f_2(1, 1, 4)));
		assets.itemRegion = new i0.f_2(assets.itemTexture, 0, 0, 16, 16);

		TouchHandler handler = touchHandler = new TouchHandler();
		k0.a_2 detector = new k0.a_2(handler);
		((h_2)SidebarUtils.toolsHandler).s(detector);
		
		ScreenMetrics.setLandscape(context.getResources().getConfiguration().orientation == 2);
		needsReload = true;
		Palette.color = settings.colorOption.equals("1") ? 0xff2727 : settings.colorOption.equals("2") ? 0xff00 : settings.colorOption.equals("3") ? 0xfff0 : settings.colorOption.equals("4") ? 0xff4fec : -1;
		centered = true;
		showParticles = true;
		particleCount = 20;
		sizeScale = 1.0f;
		speedScale = 1.0f;
		touchEnabled = true;
		attracted = false;
		fps = 30;
		lastFrameTime = System.currentTimeMillis();
		frameDelay = 1000 / fps;

		state = 1;
	}

	@Override
	public final void f(float offset)
	{
		// The state is 1 while assets and the scene need rebuilding and 2 while frames are being
		// drawn.
		if(state == 2)
		{
			// After more than three offset callbacks, scrolling by tilt is turned off and the page
			// offset drives the backdrop.
			if(frameCount > 3)
				scrollEnabled = false;
			else
			{
				frameCount++;
			}
			if(!scrollEnabled)
			{
				if(fixedOffset)
				{
					scrollX = (ScreenMetrics.width - backdrop.size.a) / 2.0f;
					return;
				}
				if(centered)
					scrollX = (ScreenMetrics.width - backdrop.extent.a) * offset - backdrop.scrollOffset;
				else
				{
					scrollX = (ScreenMetrics.width - backdrop.size.a) / 2.0f;
				}
				if(scrollX != 0.0f)
					backdrop.anchor.a = scrollX;
			}
		}
	}

	@Override
	public final void l(int width, int height)
	{
		// The old size and orientation are saved so that a change can be detected after the
		// refresh.
		int oldWidth = ScreenMetrics.width;
		int oldHeight = ScreenMetrics.height;
		boolean wasLandscape = ScreenMetrics.landscape;
		ScreenMetrics.refresh();
		((WindowManager)context.getApplicationContext().getSystemService("window")).getDefaultDisplay().getOrientation();
		ScreenMetrics.setLandscape(context.getResources().getConfiguration().orientation == 2);
		// A change in size or orientation sends the next frame back to state 1, which rebuilds the
		// camera, backdrop and particles.
		if(ScreenMetrics.landscape != wasLandscape || ScreenMetrics.width != oldWidth || ScreenMetrics.height != oldHeight)
		{
			state = 1;
		}
	}

	@Override
	public final void o()
	{
		if(state == 1)
		{
			RenderAssets assets = this.assets;
			if(needsReload)
			{
				needsReload = false;
				String fileName = settings.fileName;
				// The previous image texture is released before any reload, and a failure during
				// that release is ignored.
				try
				{
					h0.h_2 oldTexture = assets.imageTexture;
					if(oldTexture != null)
					{
						oldTexture.j();
						assets.imageTexture = null;
					}
				}
				catch(Exception ignored)
				{}
				File file = new File(KKStoreTabHostActivity.storeDir + File.separator + fileName);
				// If the chosen file is missing, the backdrop image stays null and the backdrop is
				// not drawn.
				if(file.exists() && !file.isDirectory())
				{
					h0.h_2 texture = assets.imageTexture = new h0.h_2(new AssetTextureData(SidebarUtils.files.c(fileName)));
					assets.imageRegion = new i0.f_2(texture, 1, 1, 1022, 1022);
				}
			}
			h0.c_2 imageTexture = assets.imageTexture;
			if(imageTexture != null)
				imageTexture.d(2, 2);
			assets.itemTexture.d(2, 2);
			touchPoint = new l0.i_2();
			ScreenMetrics.refresh();
			if(camera == null)
				camera = new h0.e_2(ScreenMetrics.width, ScreenMetrics.height);
			camera.j = ScreenMetrics.width;
			camera.k = ScreenMetrics.height;
			camera.a.d((float)(ScreenMetrics.width / 2), (float)(ScreenMetrics.height / 2), 0.0f);
			camera.b();
			if(batch == null)
				batch = new i0.e_2();
			batch.l(camera.f);
			// The backdrop is a square whose side is the longer screen side, centred on the
			// screen, so it covers both orientations.
			backdrop = new ColorRect(ScreenMetrics.width / 2.0f - Math.max(ScreenMetrics.width, ScreenMetrics.height) / 2.0f,
					ScreenMetrics.height / 2.0f - Math.max(ScreenMetrics.width, ScreenMetrics.height) / 2.0f,
					Math.max(ScreenMetrics.width, ScreenMetrics.height), Math.max(ScreenMetrics.width, ScreenMetrics.height));
			backdrop.extent = backdrop.size;
			backdrop.scrollOffset = 0.0f;
			backdrop.setColor(Palette.color);
			
			Random random = new Random();
			particles = new Particle[particleCount];
			for(int i = 0; i < particles.length; i++)
			{
				// Particle sizes range from 6 to 26 before scaling by sizeScale.
				float size = (random.nextFloat() * 20 + 6) * sizeScale;
				float x = random.nextFloat() * ScreenMetrics.width;
				float y = ScreenMetrics.height / 4f + random.nextFloat() * (ScreenMetrics.height / 2f);
				particles[i] = new ResetParticle(x, y, size, size);
				// These values do not depend on the loop index, so every pass writes the same
				// touch-handler bounds.
				float backdropWidth = touchHandler.backdropWidth = backdrop.size.a;
				float freeWidth = ScreenMetrics.width - backdropWidth;
				touchHandler.offset = freeWidth / 2.0f;
				// Tilt scrolling may move the backdrop at most a quarter of the width by which it
				// overhangs the screen.
				touchHandler.maxTravel = Math.abs(freeWidth / 4);
			}
			state = 2;
		}
		if(state == 2)
		{
			frameSpeed = SidebarUtils.gdxView.d() * speedScale;
			// map the accelerometer axes to the screen rotation
			if(((h_2)SidebarUtils.toolsHandler).i() != 2)
			{
				int rotation = ((h_2)SidebarUtils.toolsHandler).j();
				if(rotation == 0)
				{
					tilt.a = -((h_2)SidebarUtils.toolsHandler).f();
					tilt.b = ((h_2)SidebarUtils.toolsHandler).g();
				}
				else if(rotation == 90)
				{
					tilt.a = -((h_2)SidebarUtils.toolsHandler).g();
					tilt.b = -((h_2)SidebarUtils.toolsHandler).f();
				}
				else if(rotation == 180)
				{
					tilt.a = ((h_2)SidebarUtils.toolsHandler).f();
					tilt.b = -((h_2)SidebarUtils.toolsHandler).g();
				}
				else if(rotation == 270)
				{
					tilt.a = ((h_2)SidebarUtils.toolsHandler).g();
					tilt.b = ((h_2)SidebarUtils.toolsHandler).f();
				}
			}
			// This second mapping runs on every frame, so it always replaces whatever tilt the
			// block above set.
			int rotation = ((h_2)SidebarUtils.toolsHandler).j();
			if(rotation == 0)
			{
				tilt.a = ((h_2)SidebarUtils.toolsHandler).g();
				tilt.b = ((h_2)SidebarUtils.toolsHandler).f();
			}
			else if(rotation == 90)
			{
				tilt.a = -((h_2)SidebarUtils.toolsHandler).f();
				tilt.b = ((h_2)SidebarUtils.toolsHandler).g();
			}
			else if(rotation == 180)
			{
				tilt.a = -((h_2)SidebarUtils.toolsHandler).g();
				tilt.b = -((h_2)SidebarUtils.toolsHandler).f();
			}
			else if(rotation == 270)
			{
				tilt.a = ((h_2)SidebarUtils.toolsHandler).f();
				tilt.b = -((h_2)SidebarUtils.toolsHandler).g();
			}
			// The copy is taken before scaling, so particle lag uses the unscaled tilt.
			smoothedTilt.b(tilt); //copy
			tilt.a *= tiltScale;
			tilt.b *= tiltScale;
			GLES20.glClearColor(0f, 0f, 0f, 1f);
			// The value clears both the colour and depth buffers.
			GLES20.glClear(16640);
			batch.b();
			batch.a();
			// ease the backdrop towards its anchor
			l0.h_2 backdropPosition = backdrop.position;
			backdropPosition.a += (backdrop.anchor.a - backdropPosition.a) * 0.1f;
			i0.f_2 imageRegion = assets.imageRegion;
			if(imageRegion != null)
			{
				backdrop.draw(batch, imageRegion);
			}
			batch.g();
			batch.f();
			batch.a();
			// Additive blending is used for the particles so they brighten what lies beneath them;
			// normal alpha blending is restored after the loop.
			batch.j(770, 1);
			for(int i = 0; i < particles.length; i++)
			{
				if(attracted)
				{
					Particle particle = particles[i];
					float moveX = (particle.velocity.a + particle.pull.a) * frameSpeed;
					float moveY = (particle.velocity.b + particle.pull.b) * frameSpeed;
					particle.target.a += moveX;
					particle.target.b += moveY;
					l0.h_2 smoothed = particle.smoothed;
					// The smoothed offset eases one tenth of the way per frame toward tilt times
					// lag; for example, tilt 1 and lag 8 move it from 0 to 0.8.
					smoothed.a = (smoothedTilt.a * particle.lag - smoothed.a) * particle.easing + smoothed.a;
					smoothed.b = (smoothedTilt.b * particle.lag - smoothed.b) * particle.easing + smoothed.b;
					particle.delta.a = particle.target.a - smoothed.a;
					particle.delta.b = particle.target.b - smoothed.b;
					particle.position.a = particle.delta.a;
					particle.position.b = particle.delta.b;
					particle.pull.a *= particle.friction;
					particle.pull.b *= particle.friction;
					// Attracted particles move their target, and their drawn position is the
					// target minus the smoothed tilt offset.
					particle.checkBounds();
				}
				else
				{
					Particle particle = particles[i];
					float moveX = (particle.velocity.a + particle.pull.a) * frameSpeed;
					float moveY = (particle.velocity.b + particle.pull.b) * frameSpeed;
					particle.position.a += moveX;
					particle.position.b += moveY;
					particle.pull.a *= particle.friction;
					particle.pull.b *= particle.friction;
					particle.checkBounds();
				}
				Particle particle = particles[i];
				float pElapsed = particle.elapsed + frameSpeed;
				particle.elapsed = pElapsed;
				float lifeTime = particle.lifetime;
				float pFrac = pElapsed / lifeTime;
				// When a fade ends, an active particle swaps its start and end alpha, so it keeps
				// pulsing between 0 and its peak.
				if(pElapsed >= lifeTime)
				{
					float endAlpha = particle.endAlpha;
					particle.alpha = endAlpha;
					if(particle.active)
					{
						// reverse the fade and start over
						float startAlpha = particle.startAlpha;
						particle.alpha = endAlpha;
						particle.startAlpha = endAlpha;
						particle.endAlpha = startAlpha;
						particle.alphaStep = startAlpha - endAlpha;
						particle.elapsed = 0.0f;
						particle.lifetime = lifeTime;
					}
				}
				else
				{
					particle.alpha = particle.alphaStep * pFrac + particle.startAlpha;
				}
				if(showParticles)
				{
					batch.k(particle.red, particle.green, particle.blue, particle.alpha);
					batch.e(assets.itemRegion, particle.position.a - particle.halfScreen.a, particle.position.b - particle.halfScreen.b, particle.halfScreen.a, particle.halfScreen.b, particle.width, particle.height, particle.scale, particle.scale);
				}
			}
			batch.j(770, 771);
			batch.g();
			try
			{
				long _delta = System.currentTimeMillis() - lastFrameTime;
				// Frames are throttled to about 1000/fps ms; at 30 fps a frame that took 20 ms
				// sleeps for 13 ms.
				if(_delta < (long)frameDelay)
				{
					Thread.sleep((long)frameDelay - _delta);
					lastFrameTime = System.currentTimeMillis();
				}
				else
				{
					lastFrameTime = System.currentTimeMillis();
				}
			}
			catch(Throwable throwable)
			{
				throwable.printStackTrace();
			}
		}
	}

	public WaveRenderer(AndroidLiveWallpaperService fields, WallpaperSettings prefs)
	{
		context = fields;
		settings = prefs;
	}

	@Override
	public final void dispose()
	{}

	@Override
	public final void g(boolean startOffset)
	{
		fixedOffset = startOffset;
	}

	@Override
	public final void h()
	{}

	@Override
	public final void j()
	{}

	@Override
	public final void pause()
	{
		// Resetting the count re-enables the first few offset callbacks after a pause.
		frameCount = 0;
	}

	private final class TouchHandler implements k0.a_2.b_2
	{
		float backdropWidth = 0.0f;
		float offset = 0.0f;
		float travel = 0.0f;
		float maxTravel = 0.0f;
		final WaveRenderer owner = WaveRenderer.this;

		@Override
		public final void a(float tiltX)
		{
			if(owner.state == 2 && owner.scrollEnabled)
			{
				if(!owner.fixedOffset && owner.centered)
				{
					// Each nonzero tilt moves the backdrop by a fixed 6 pixels, and travel tracks
					// the net movement within plus or minus maxTravel.
					if(tiltX == 0.0f)
					{
						return;
					}
					float pDelta;
					if(tiltX > 0.0f)
					{
						pDelta = 6.0f;
					}
					else
					{
						pDelta = -6.0f;
					}
					travel += pDelta;
					if(pDelta < 0.0f)
					{
						// Reversing direction clears the travel accumulated in the other direction
						// instead of cancelling it out.
						if(travel > 0.0f)
						{
							travel = 0.0f;
						}
						else if(travel >= -maxTravel)
						{
							offset += pDelta;
						}
					}
					else if(pDelta > 0.0f)
					{
						if(travel < 0.0f)
						{
							travel = 0.0f;
						}
						else if(travel <= maxTravel)
						{
							offset += pDelta;
						}
					}
					// The offset is clamped so that the backdrop edges never come inside the
					// screen edges.
					if(offset >= -owner.backdrop.scrollOffset)
						offset = -owner.backdrop.scrollOffset;
					else if(offset <= ScreenMetrics.width - owner.backdrop.extent.a - owner.backdrop.scrollOffset)
						offset = ScreenMetrics.width - owner.backdrop.extent.a - owner.backdrop.scrollOffset;
				}
				else
				{
					offset = (ScreenMetrics.width - backdropWidth) / 2.0f;
				}
				owner.backdrop.anchor.a = offset;
			}
		}

		@Override
		public final void b(float x, float y)
		{
			if(owner.state == 2)
			{
				// A touch resets the accumulated tilt travel.
				travel = 0.0f;
				if(owner.touchEnabled && owner.showParticles)
				{
					owner.touchPoint.d(x, y, 0.0f);
					owner.camera.a(owner.touchPoint, 0.0f, 0.0f, SidebarUtils.gdxView.f(), SidebarUtils.gdxView.e());
					for(Particle part : owner.particles)
					{
						float touchX = owner.touchPoint.a;
						float touchY = owner.touchPoint.b;
						l0.h_2 position = part.position;
						float diffX = touchX - position.a;
						float diffY = touchY - position.b;
						// push away particles close to the touch point
						if(!(diffY * diffY + diffX * diffX >= 36000.0f))
						{
							double angle = part.angle = Math.atan2(diffY, diffX);
							// The push is mostly the vector from the touch point to the particle
							// times attraction, so nearer particles get a smaller push. The cos
							// and sin terms add at most one pixel.
							part.pull.a = (float)(Math.cos(angle) + position.a - touchX) * part.attraction;
							part.pull.b = (float)(Math.sin(part.angle) + position.b - touchY) * part.attraction;
						}
					}
				}
			}
		}
		

		TouchHandler() {}
	}
}
