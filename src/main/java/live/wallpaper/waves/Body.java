package live.wallpaper.waves;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class Body
{
	public final Rectangle bounds; // x, y = lower-left corner, then width and height
	public final Vector2 position;
	public final Vector2 velocity;
	public float width;     // item width
	public float height;    // item height
	
	public Body(float x, float y, float itemSize, float itemSize2)
	{
		width    = itemSize;
		height   = itemSize2;
		position = new Vector2(x, y);
		// The bounds start at the lower-left corner, so a 20x20 item centred at (100, 50) gets
		// bounds (90, 40, 20, 20).
		bounds   = new Rectangle((x - itemSize / 2.0F), (y - itemSize2 / 2.0F), itemSize, itemSize2);
		velocity = new Vector2();
	}
}
