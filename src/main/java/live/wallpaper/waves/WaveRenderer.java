/*
 * Live wallpaper renderer that draws a tinted, scrollable backdrop image under drifting, fading
 * particles. create loads the item texture, installs the gesture handler and fixes settings.
 * render runs a two-state machine: state 1 rebuilds the camera, batch, backdrop and particles, and
 * state 2 draws frames. resize sends it back to state 1 when the screen changes. offsetChange and
 * TouchHandler.pan set the backdrop's anchor, which render eases toward, and touchDown pushes
 * nearby particles away.
 */
package live.wallpaper.waves;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.opengl.GLES20;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.graphics.GLTexture;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.welrovan.sidebar.SidebarUtils;
import com.welrovan.theme.store.KKStoreTabHostActivity;

import b6.ScreenMetrics;
import s0.Palette;

import com.badlogic.gdx.graphics.glutils.PixmapTextureData;

import java.io.File;
import java.util.Random;

public final class WaveRenderer extends ApplicationAdapter implements ApplicationListener, AndroidWallpaperListener
{
	private Context context;
	private WallpaperSettings settings;
	private OrthographicCamera camera;
	private Vector3 touchPoint;
	private SpriteBatch batch;
	private ColorRect backdrop;
	private float speedScale = 1.0f;
	private boolean touchEnabled = true;
	private boolean attracted = true;
	private boolean scrollEnabled = true;
	/**
	 * Counts offsetChange calls in state 2; pause resets it.
	 */
	private int frameCount = 0;
	/**
	 * 1 means the scene is rebuilt on the next render, 2 means frames are being drawn.
	 */
	private int state = 1;
	/**
	 * Set by previewStateChange. When true, offsetChange and pan keep the backdrop centered.
	 */
	private boolean fixedOffset = false;
	private float frameSpeed = 0.0f;
	private RenderAssets assets = new RenderAssets();
	private int fps = 30;
	/**
	 * Minimum milliseconds per frame, used with lastFrameTime to sleep at the end of each frame.
	 */
	private int frameDelay = 0;
	private long lastFrameTime = 0L;
	private float scrollX = 0.0f;
	/**
	 * Set only in create, so only the first state-1 pass loads the backdrop image; later rebuilds
	 * after resize keep the texture.
	 */
	private boolean needsReload = false;
	private boolean centered = true;
	private Vector2 tilt = new Vector2();
	/**
	 * Unscaled accelerometer reading that the particles use, multiplied by each particle's lag.
	 */
	private Vector2 smoothedTilt = new Vector2();
	private float tiltScale = 6.0f;
	private Particle[] particles = null;
	private boolean showParticles = true;
	private int particleCount = 20;
	private float sizeScale = 1.0f;
	private TouchHandler touchHandler;

	@Override
	public final void create()
	{
		SidebarUtils.setGdx();
		RenderAssets assets = this.assets;
		assets.itemTexture = new Texture(new AssetTextureData(SidebarUtils.files.internal("wavez/textures/item.png")));
		// fall back to a blank 1x1 texture when the bundled item image does not match
		if(!String.valueOf(SidebarUtils.files.internal("wavez/textures/item.png").length()).equals("4938"))
			assets.itemTexture = new Texture(new PixmapTextureData(new Pixmap(1, 1, Pixmap.Format.RGB565), null, false, false));
		assets.itemRegion = new TextureRegion(assets.itemTexture, 0, 0, 16, 16);

		TouchHandler handler = touchHandler = new TouchHandler();
		GestureDetector detector = new GestureDetector(handler);
		// Gestures now reach TouchHandler.pan and touchDown.
		SidebarUtils.input.setInputProcessor(detector);
		
		ScreenMetrics.setLandscape(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		needsReload = true;
		// Options "1" to "4" pick a fixed color and anything else gives white. ColorRect.setColor
		// later reads only the RGB channels.
		Palette.color = settings.colorOption.equals("1") ? 0xff2727 : settings.colorOption.equals("2") ? 0xff00 : settings.colorOption.equals("3") ? 0xfff0 : settings.colorOption.equals("4") ? 0xff4fec : Color.WHITE;
		centered = true;
		showParticles = true;
		particleCount = 20;
		sizeScale = 1.0f;
		speedScale = 1.0f;
		touchEnabled = true;
		// With attracted false, render uses the plain velocity branch and tilt does not move the
		// particles.
		attracted = false;
		fps = 30;
		lastFrameTime = System.currentTimeMillis();
		// Integer division: 1000 / 30 gives 33 ms.
		frameDelay = 1000 / fps;

		state = 1;
	}

	@Override
	public final void offsetChange(float offset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset)
	{
		// Offsets are ignored until render has built the backdrop and reached state 2.
		if(state == 2)
		{
			// After more than three offset callbacks, scrolling by drag is turned off and the page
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
					// In preview mode only scrollX is set, and the anchor is left as it was.
					scrollX = (ScreenMetrics.width - backdrop.size.x) / 2.0f;
					return;
				}
				if(centered)
					scrollX = (ScreenMetrics.width - backdrop.extent.x) * offset - backdrop.scrollOffset;
				else
				{
					scrollX = (ScreenMetrics.width - backdrop.size.x) / 2.0f;
				}
				backdrop.anchor.x = scrollX;
			}
		}
	}

	@Override
	public final void resize(int width, int height)
	{
		// Old metrics are captured before refresh so a change can be detected.
		int oldWidth = ScreenMetrics.width;
		int oldHeight = ScreenMetrics.height;
		boolean wasLandscape = ScreenMetrics.landscape;
		ScreenMetrics.refresh();
		((WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
		ScreenMetrics.setLandscape(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
		// Any change in orientation or size rebuilds the scene on the next render. Otherwise
		// particles and backdrop are kept.
		if(ScreenMetrics.landscape != wasLandscape || ScreenMetrics.width != oldWidth || ScreenMetrics.height != oldHeight)
		{
			state = 1;
		}
	}

	@Override
	public final void render()
	{
		if(state == 1)
		{
			RenderAssets assets = this.assets;
			if(needsReload)
			{
				needsReload = false;
				String fileName = settings.fileName;
				try
				{
					// The old texture is freed before a new one replaces it. Errors here are
					// ignored so the rebuild continues.
					Texture oldTexture = assets.imageTexture;
					if(oldTexture != null)
					{
						oldTexture.dispose();
						assets.imageTexture = null;
					}
				}
				catch(Exception ignored)
				{}
				File file = new File(KKStoreTabHostActivity.storeDir + File.separator + fileName);
				// If the file is missing or is a directory, no new texture is made. The backdrop
				// is drawn only while imageRegion is non-null.
				if(file.exists() && !file.isDirectory())
				{
					Texture texture = assets.imageTexture = new Texture(new AssetTextureData(SidebarUtils.files.absolute(file.getPath())));
					assets.imageRegion = new TextureRegion(texture, 1, 1, 1022, 1022);
				}
			}
			GLTexture imageTexture = assets.imageTexture;
			if(imageTexture != null)
				imageTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			assets.itemTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			// touchDown writes into this, which is safe because its body runs only in state 2,
			// reached after this line.
			touchPoint = new Vector3();
			ScreenMetrics.refresh();
			if(camera == null)
				camera = new OrthographicCamera(ScreenMetrics.width, ScreenMetrics.height);
			camera.viewportWidth = ScreenMetrics.width;
			camera.viewportHeight = ScreenMetrics.height;
			// Centering the camera on half the screen makes world units equal screen pixels with
			// the origin at the lower left. Integer division means width 1081 centers at 540.
			camera.position.set((float)(ScreenMetrics.width / 2), (float)(ScreenMetrics.height / 2), 0.0f);
			camera.update();
			if(batch == null)
				batch = new SpriteBatch();
			batch.setProjectionMatrix(camera.combined);
			// A square with side max(width, height), centered on the screen, so it covers both
			// orientations. With 1080x2340 the side is 2340 and the corner is at (-630, 0).
			backdrop = new ColorRect(ScreenMetrics.width / 2.0f - Math.max(ScreenMetrics.width, ScreenMetrics.height) / 2.0f,
					ScreenMetrics.height / 2.0f - Math.max(ScreenMetrics.width, ScreenMetrics.height) / 2.0f,
					Math.max(ScreenMetrics.width, ScreenMetrics.height), Math.max(ScreenMetrics.width, ScreenMetrics.height));
			// extent shares size's vector and scrollOffset is 0, so offsetChange and pan clamp
			// against the full overhang.
			backdrop.extent = backdrop.size;
			backdrop.scrollOffset = 0.0f;
			backdrop.setColor(Palette.color);
			
			Random random = new Random();
			particles = new Particle[particleCount];
			for(int i = 0; i < particles.length; i++)
			{
				// Square sprites 6..26 px wide before sizeScale.
				float size = (random.nextFloat() * 20 + 6) * sizeScale;
				float x = random.nextFloat() * ScreenMetrics.width;
				float y = ScreenMetrics.height / 4f + random.nextFloat() * (ScreenMetrics.height / 2f);
				particles[i] = new ResetParticle(x, y, size, size);
				float backdropWidth = touchHandler.backdropWidth = backdrop.size.x;
				float freeWidth = ScreenMetrics.width - backdropWidth;
				// The same values are written on every pass. With width 1080 and backdrop 2340,
				// freeWidth is -1260, so the drag offset starts at -630 (centered) and maxTravel
				// is 315.
				touchHandler.offset = freeWidth / 2.0f;
				// Drag scrolling may move the backdrop at most a quarter of the width by which it
				// overhangs the screen.
				touchHandler.maxTravel = Math.abs(freeWidth / 4);
			}
			state = 2;
		}
		if(state == 2)
		{
			// Seconds since the last frame scaled by speedScale. It drives both movement and
			// fades.
			frameSpeed = SidebarUtils.graphics.getDeltaTime() * speedScale;
			// map the accelerometer axes to the screen rotation
			if(SidebarUtils.input.getNativeOrientation() != Input.Orientation.Portrait)
			{
				int rotation = SidebarUtils.input.getRotation();
				if(rotation == 0)
				{
					tilt.x = -SidebarUtils.input.getAccelerometerX();
					tilt.y = SidebarUtils.input.getAccelerometerY();
				}
				else if(rotation == 90)
				{
					tilt.x = -SidebarUtils.input.getAccelerometerY();
					tilt.y = -SidebarUtils.input.getAccelerometerX();
				}
				else if(rotation == 180)
				{
					tilt.x = SidebarUtils.input.getAccelerometerX();
					tilt.y = -SidebarUtils.input.getAccelerometerY();
				}
				else if(rotation == 270)
				{
					tilt.x = SidebarUtils.input.getAccelerometerY();
					tilt.y = SidebarUtils.input.getAccelerometerX();
				}
			}
			int rotation = SidebarUtils.input.getRotation();
			// Rotation is in degrees. Values other than 0, 90, 180 and 270 leave tilt as set
			// above.
			if(rotation == 0)
			{
				tilt.x = SidebarUtils.input.getAccelerometerY();
				tilt.y = SidebarUtils.input.getAccelerometerX();
			}
			else if(rotation == 90)
			{
				tilt.x = -SidebarUtils.input.getAccelerometerX();
				tilt.y = SidebarUtils.input.getAccelerometerY();
			}
			else if(rotation == 180)
			{
				tilt.x = -SidebarUtils.input.getAccelerometerY();
				tilt.y = -SidebarUtils.input.getAccelerometerX();
			}
			else if(rotation == 270)
			{
				tilt.x = SidebarUtils.input.getAccelerometerX();
				tilt.y = -SidebarUtils.input.getAccelerometerY();
			}
			// Copied before scaling, so particles see the raw reading.
			smoothedTilt.set(tilt); //copy
			tilt.x *= tiltScale;
			tilt.y *= tiltScale;
			GLES20.glClearColor(0f, 0f, 0f, 1f);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
			// Blending is off so the backdrop image overwrites the black clear color.
			batch.disableBlending();
			batch.begin();
			// ease the backdrop towards its anchor
			Vector2 backdropPosition = backdrop.position;
			// Each frame closes 10% of the gap. From 0 toward -630 the position goes to -63, then
			// -119.7, and so on.
			backdropPosition.x += (backdrop.anchor.x - backdropPosition.x) * 0.1f;
			TextureRegion imageRegion = assets.imageRegion;
			if(imageRegion != null)
			{
				backdrop.draw(batch, imageRegion);
			}
			batch.end();
			batch.enableBlending();
			batch.begin();
			// Additive blending: overlapping particles brighten instead of covering one another.
			batch.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
			for(int i = 0; i < particles.length; i++)
			{
				if(attracted)
				{
					Particle particle = particles[i];
					float moveX = (particle.velocity.x + particle.pull.x) * frameSpeed;
					float moveY = (particle.velocity.y + particle.pull.y) * frameSpeed;
					particle.target.x += moveX;
					particle.target.y += moveY;
					Vector2 smoothed = particle.smoothed;
					// smoothed eases 10% per frame toward tilt times lag. With lag 8 and tilt x 2
					// it approaches 16, so position ends up about 16 px left of target.
					smoothed.x = (smoothedTilt.x * particle.lag - smoothed.x) * particle.easing + smoothed.x;
					smoothed.y = (smoothedTilt.y * particle.lag - smoothed.y) * particle.easing + smoothed.y;
					particle.delta.x = particle.target.x - smoothed.x;
					particle.delta.y = particle.target.y - smoothed.y;
					particle.position.x = particle.delta.x;
					particle.position.y = particle.delta.y;
					particle.pull.x *= particle.friction;
					particle.pull.y *= particle.friction;
					particle.checkBounds();
				}
				else
				{
					Particle particle = particles[i];
					float moveX = (particle.velocity.x + particle.pull.x) * frameSpeed;
					float moveY = (particle.velocity.y + particle.pull.y) * frameSpeed;
					particle.position.x += moveX;
					particle.position.y += moveY;
					particle.pull.x *= particle.friction;
					particle.pull.y *= particle.friction;
					particle.checkBounds();
				}
				Particle particle = particles[i];
				// Alpha moves from startAlpha toward endAlpha over lifetime. With start 0, end 0.8
				// and lifetime 1, alpha is 0.4 at 0.5 s.
				float pElapsed = particle.elapsed + frameSpeed;
				particle.elapsed = pElapsed;
				float lifeTime = particle.lifetime;
				float pFrac = pElapsed / lifeTime;
				if(pElapsed >= lifeTime)
				{
					float endAlpha = particle.endAlpha;
					particle.alpha = endAlpha;
					// Active particles swap start and end and restart the clock, so alpha swings
					// between 0 and its peak. Inactive ones hold endAlpha.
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
					batch.setColor(particle.red, particle.green, particle.blue, particle.alpha);
					// Drawn centered on position, with halfSize as the scale origin.
					batch.draw(assets.itemRegion, particle.position.x - particle.halfSize.x, particle.position.y - particle.halfSize.y, particle.halfSize.x, particle.halfSize.y, particle.width, particle.height, particle.scale, particle.scale, 0f);
				}
			}
			// Restores normal alpha blending before the batch ends.
			batch.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			batch.end();
			try
			{
				long sinceLastFrame = System.currentTimeMillis() - lastFrameTime;
				// Sleeps out the rest of frameDelay. After 20 ms of work with a 33 ms delay, it
				// sleeps 13 ms.
				if(sinceLastFrame < frameDelay)
				{
					Thread.sleep(frameDelay - sinceLastFrame);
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

	/**
	 * context supplies resources and the window service. The settings are read in create and
	 * render.
	 */
	public WaveRenderer(AndroidLiveWallpaperService service, WallpaperSettings prefs)
	{
		context = service;
		settings = prefs;
	}

	@Override
	public final void dispose()
	{
		assets.itemTexture.dispose();
		if(assets.imageTexture != null)
			assets.imageTexture.dispose();
		// batch exists only after render has run state 1 once.
		if(batch != null)
			batch.dispose();
	}

	@Override
	public final void previewStateChange(boolean startOffset)
	{
		fixedOffset = startOffset;
	}

	@Override
	public final void resume()
	{}

	@Override
	public final void iconDropped(int x, int y)
	{}

	@Override
	public final void pause()
	{
		// Lets offsetChange count callbacks again after the wallpaper resumes.
		frameCount = 0;
	}

	/**
	 * Handles drags that scroll the backdrop and touches that push particles. render sets offset,
	 * maxTravel and backdropWidth in state 1.
	 */
	private final class TouchHandler extends GestureDetector.GestureAdapter
	{
		float backdropWidth = 0.0f;
		float offset = 0.0f;
		/**
		 * Net drag steps since the last touchDown, kept within plus or minus maxTravel.
		 */
		float travel = 0.0f;
		float maxTravel = 0.0f;
		final WaveRenderer owner = WaveRenderer.this;

		@Override
		public final boolean pan(float x, float y, float deltaX, float deltaY)
		{
			// Drag scrolling works only until offsetChange turns scrollEnabled off.
			if(owner.state == 2 && owner.scrollEnabled)
			{
				if(!owner.fixedOffset && owner.centered)
				{
					// Each nonzero pan moves the backdrop by a fixed 6 pixels, and travel tracks
					// the net movement within plus or minus maxTravel.
					if(deltaX == 0.0f)
					{
						return false;
					}
					float pDelta;
					if(deltaX > 0.0f)
					{
						pDelta = 6.0f;
					}
					else
					{
						pDelta = -6.0f;
					}
					travel += pDelta;
					// A pan against the current direction resets travel to 0 instead of moving, so
					// each direction gets its own allowance. With maxTravel 315, 52 steps of -6
					// reach -312, and the 53rd step leaves offset unchanged.
					if(pDelta < 0.0f)
					{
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
					// offset stays between width - extent - scrollOffset and -scrollOffset. With
					// width 1080 and extent 2340 that is -1260..0.
					if(offset >= -owner.backdrop.scrollOffset)
						offset = -owner.backdrop.scrollOffset;
					else if(offset <= ScreenMetrics.width - owner.backdrop.extent.x - owner.backdrop.scrollOffset)
						offset = ScreenMetrics.width - owner.backdrop.extent.x - owner.backdrop.scrollOffset;
				}
				else
				{
					offset = (ScreenMetrics.width - backdropWidth) / 2.0f;
				}
				// render eases the backdrop toward this anchor.
				owner.backdrop.anchor.x = offset;
			}
			// Returning false leaves the pan unclaimed.
			return false;
		}

		@Override
		public final boolean touchDown(float x, float y, int pointer, int button)
		{
			if(owner.state == 2)
			{
				// A touch resets the accumulated drag travel.
				travel = 0.0f;
				if(owner.touchEnabled && owner.showParticles)
				{
					// unproject turns screen coordinates, with y pointing down, into world pixels
					// with y pointing up.
					owner.touchPoint.set(x, y, 0.0f);
					owner.camera.unproject(owner.touchPoint, 0.0f, 0.0f, SidebarUtils.graphics.getWidth(), SidebarUtils.graphics.getHeight());
					for(Particle part : owner.particles)
					{
						float touchX = owner.touchPoint.x;
						float touchY = owner.touchPoint.y;
						Vector2 position = part.position;
						float diffX = touchX - position.x;
						float diffY = touchY - position.y;
						// push away particles close to the touch point
						if(!(diffY * diffY + diffX * diffX >= 36000.0f))
						{
							double angle = part.angle = Math.atan2(diffY, diffX);
							// The pull is mostly the offset from touch to particle, times
							// attraction. A particle 100 px right of the touch has angle pi,
							// giving pull.x = (-1 + 100) * 2 = 198 px/s.
							part.pull.x = (float)(Math.cos(angle) + position.x - touchX) * part.attraction;
							part.pull.y = (float)(Math.sin(part.angle) + position.y - touchY) * part.attraction;
						}
					}
				}
			}
			return false;
		}
		

		TouchHandler() {}
	}
}
