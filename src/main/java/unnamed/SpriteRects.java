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
	public static final boolean ready = init();

	/**
	 * buttonRects receives only the returned four 110x17 rows.
	 */
	static int[][] createButtonRects()
	{
		int[][] ta =
		{
			{ 0, 0, 113, 27 },
			{ 0, 27, 113, 27 },
			{ 0, 54, 113, 27 },
			{ 0, 81, 113, 27 },
			{ 0, 108, 113, 27 },
			{ 0, 135, 113, 27 } };
		int[][] tb =
		{
			{ 0, 0, 87, 26 },
			{ 0, 26, 87, 26 },
			{ 0, 52, 87, 26 },
			{ 0, 78, 87, 26 } };
		int[][] tc =
		{
			{ 0, 0, 46, 24 },
			{ 0, 24, 46, 24 },
			{ 0, 48, 46, 24 },
			{ 0, 72, 46, 24 },
			{ 0, 96, 46, 24 },
			{ 0, 120, 46, 24 },
			{ 0, 144, 46, 24 } };
		return new int[][]
		{
			{ 0, 0, 110, 17 },
			{ 0, 17, 110, 17 },
			{ 0, 34, 110, 17 },
			{ 0, 51, 110, 17 } };
	}

	/**
	 * Runs while the interface fields are initialized and always returns true.
	 */
	static boolean init()
	{
		int[][] ti =
		{
			{ 0, 0, 101, 25 },
			{ 0, 25, 101, 25 } };
		return true;
	}
}
