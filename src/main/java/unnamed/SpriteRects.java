package unnamed;

/**
 * Each row is {x, y, width, height}; y steps by the height, so frames are stacked vertically in a
 * strip.
 */
public interface SpriteRects
{
	public static final int[][] buttonRects = createButtonRects();
	public static final int[][] iconRects =
	{
		{ 0, 0, 51, 20 },
		{ 0, 20, 51, 20 },
		{ 0, 40, 51, 20 } };

	/** The four 110x17 rows of the pause options. */
	static int[][] createButtonRects()
	{
		return new int[][]
		{
			{ 0, 0, 110, 17 },
			{ 0, 17, 110, 17 },
			{ 0, 34, 110, 17 },
			{ 0, 51, 110, 17 } };
	}
}
