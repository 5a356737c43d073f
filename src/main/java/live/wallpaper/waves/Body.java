package live.wallpaper.waves;

public class Body
{
	public final l0.g_2 bounds; // x, y = lower-left corner, then width and height
	public final l0.h_2 position;
	public final l0.h_2 velocity;
	public float width;     // item width
	public float height;    // item height
	
	public Body(float x, float y, float itemSize, float itemSize2)
	{
		width    = itemSize;
		height   = itemSize2;
		position = new l0.h_2(x, y);
		// The bounds start at the lower-left corner, so a 20x20 item centred at (100, 50) gets
		// bounds (90, 40, 20, 20).
		bounds   = new l0.g_2((x - itemSize / 2.0F), (y - itemSize2 / 2.0F), itemSize, itemSize2);
		velocity = new l0.h_2();
		new l0.h_2();
	}
}
