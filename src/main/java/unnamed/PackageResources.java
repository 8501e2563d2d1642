/*
 * Loads game resources as byte arrays, first as plain classpath resources and otherwise from
 * numbered package files found through a name map. Streams, images and text lines are then built
 * on top of those bytes. loadFile is the hub: readResourceBytes tries the direct path,
 * loadPackageMap and findPackageIndex pick a package, and readPackageEntry pulls the entry out of
 * it. The map sits in static arrays that are loaded once and shared by every call. The class also
 * holds string splitting and wrapping, a shared random generator and rectangle tests.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class PackageResources
{
	private static String[] packageNames;
	private static int[] packageIndexes;

	/**
	 * Reads the map only on first use: an int count, then that many pairs of a UTF name, stored
	 * lowercase, and an unsigned byte package number. On any failure the arrays become empty, so
	 * later lookups return -1 without reading again.
	 */
	private static void loadPackageMap()
	{
		if (packageNames != null)
			return;
		DataInputStream in = null;
		try
		{
			in = new DataInputStream("/package_file_map.map".getClass().getResourceAsStream("/package_file_map.map"));
			int n = in.readInt();
			packageNames = new String[n];
			packageIndexes = new int[n];
			for (int i = 0; i < n; i++)
			{
				packageNames[i] = in.readUTF().toLowerCase();
				packageIndexes[i] = in.readByte() & 0xff;
			}
			// sort by name so findPackageIndex can binary search
			for (int i = 0; i < n; i++)
			{
				for (int j = i + 1; j < n; j++)
				{
					// Names and indexes are swapped together, so each name keeps its package
					// number.
					if (packageNames[i].compareTo(packageNames[j]) > 0)
					{
						String pn = packageNames[i];
						packageNames[i] = packageNames[j];
						packageNames[j] = pn;
						int pi = packageIndexes[i];
						packageIndexes[i] = packageIndexes[j];
						packageIndexes[j] = pi;
					}
				}
			}
			in.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			packageNames = new String[0];
			packageIndexes = new int[0];
			try
			{
				if (in != null)
					in.close();
			}
			catch (Exception closeError)
			{
			}
		}
	}

	/**
	 * Binary search over the sorted names; returns -1 before the map is loaded or when the name is
	 * absent. Searching a.png, b.png, c.png for c.png: m=1 compares greater so lb=2, then m=2
	 * matches.
	 */
	private static int findPackageIndex(final String filename)
	{
		if (packageNames == null)
			return -1;
		int lb = 0;
		int ub = packageNames.length - 1;
		while (lb <= ub)
		{
			int m = (lb + ub) / 2;
			int cmp = filename.compareTo(packageNames[m]);
			if (cmp < 0)
				ub = m - 1;
			else if (cmp > 0)
				lb = m + 1;
			else
				return packageIndexes[m];
		}
		return -1;
	}

	private static byte[] readPackageEntry(final String packageName, final String entryName)
	{
		byte[] data = null;
		DataInputStream in = null;
		try
		{
			in = new DataInputStream(packageName.getClass().getResourceAsStream(packageName));
			// Package layout: a short entry count, an int that is read and ignored, then the
			// headers, then the entry data.
			int n = in.readShort();
			in.readInt();
			int entryOffset = 0;
			int entryLen = 0;
			boolean found = false;
			// header lists every entry's name and length; data follows in the same order
			for (int i = 0; i < n; i++)
			{
				String name = in.readUTF().toLowerCase();
				int len = in.readInt();
				// The offset sums the lengths of the entries before the match: with entries a 10,
				// b 5 and c 7, asking for c gives offset 15 and length 7. The loop still reads
				// every header so that the stream ends up at the start of the data.
				if (!found)
				{
					// Header names are lowercased, so entryName must already be lowercase, as
					// loadFile ensures. With no match, data stays null.
					if (name.equals(entryName))
					{
						found = true;
						entryLen = len;
					}
					else
						entryOffset += len;
				}
			}
			if (found)
			{
				data = new byte[entryLen];
				in.skipBytes(entryOffset);
				in.readFully(data);
			}
			in.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		try
		{
			in.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Returns null for a null name or when nothing is found, and matches names in lowercase.
	 * Exceptions inside are swallowed and end in the same null result.
	 */
	public static byte[] loadFile(String filename)
	{
		if (filename == null)
			return null;
		byte[] data = null;
		try
		{
			filename = filename.toLowerCase();
			// A direct classpath resource wins over a packaged entry of the same name.
			data = readResourceBytes("/" + filename);
			if (data != null)
				return data;
			loadPackageMap();
			String packageEntryName = filename;
			int slash = filename.lastIndexOf('/');
			if (slash >= 0)
				packageEntryName = packageEntryName.substring(slash + 1);
			int packageIndex = findPackageIndex(packageEntryName);
			if (packageIndex >= 0)
			{
				String packageName = "/package.pkg" + packageIndex;
				data = readPackageEntry(packageName, packageEntryName);
				if (data == null)
				{
					System.out.println("!\tERROR\t\tcan't load file " + filename + " from package " + packageName);
				}
			}
			else
			{
				data = readResourceBytes("/" + filename);
			}
		}
		catch (Exception e)
		{
		}
		if (data == null)
		{
			System.out.println("  ########  erro  " + filename);
		}
		return data;
	}

	private static byte[] readResourceBytes(String path)
	{
		String lowercase = path.toLowerCase();
		ByteArrayOutputStream bosOut = null;
		byte[] data = null;
		DataInputStream dis = null;
		try
		{
			// A missing resource gives a null stream. The first read then throws, the catch closes
			// what was opened and null comes back, which is how loadFile detects absence.
			dis = new DataInputStream(PackageResources.class.getResourceAsStream(lowercase));
			bosOut = new ByteArrayOutputStream();
			int read = 0;
			while ((read = dis.read()) != -1)
			{
				bosOut.write(read);
			}
			data = bosOut.toByteArray();
			bosOut.close();
		}
		catch (Exception e)
		{
			try
			{
				if (dis != null)
					dis.close();
				if (bosOut != null)
					bosOut.close();
			}
			catch (Exception closeError)
			{
			}
			return null;
		}
		finally
		{
			try
			{
				if (dis != null)
					dis.close();
				if (bosOut != null)
					bosOut.close();
			}
			catch (Exception e)
			{
			}
		}
		try
		{
			dis.close();
			bosOut.close();
		}
		catch (Exception e)
		{
		}
		return data;
	}

	/**
	 * A null result from loadFile makes the ByteArrayInputStream constructor throw, so this also
	 * returns null.
	 */
	public static DataInputStream openStream(String filename)
	{
		if (filename == null)
			return null;
		ByteArrayInputStream bis = null;
		DataInputStream ds = null;
		try
		{
			bis = new ByteArrayInputStream(loadFile(filename));
			ds = new DataInputStream(bis);
		}
		catch (Exception e)
		{
			System.out.println("!\tERROR\tload stream error:\t" + filename);
			e.printStackTrace();
			return null;
		}
		finally
		{
			try
			{
				if (bis != null)
					bis.close();
				if (ds != null)
					ds.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		try
		{
			bis.close();
			ds.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return ds;
	}

	/**
	 * Adds ".png" when it is missing. A paletteIndex of -1 loads the image unchanged; any other
	 * value applies that palette from "<base>.table". Any failure returns null.
	 */
	public static Image loadImage(final String filename, int paletteIndex)
	{
		// For "Hero" the image is "hero.png" and the table "hero.table"; for "ui/Btn.png" they are
		// "ui/btn.png" and "ui/btn.table".
		String lowercase = filename.toLowerCase();
		String baseName = lowercase;
		int dotIndex = lowercase.indexOf(".png");
		if (dotIndex < 0)
			lowercase = lowercase + ".png";
		else
			baseName = baseName.substring(0, dotIndex);
		String tableName = baseName + ".table";
		byte[] rawData = loadFile(lowercase);
		Image img = null;
		if (paletteIndex == -1)
		{
			try
			{
				// A missing file leaves rawData null, so the length access throws and null is
				// returned.
				img = Image.createImage(rawData, 0, rawData.length);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}
		else
		{
			try
			{
				final byte[] table = loadFile(tableName);
				img = buildSpriteImage(rawData, table, paletteIndex);
			}
			catch (Exception ex)
			{
				return null;
			}
		}
		return img;
	}

	private static Image buildSpriteImage(final byte[] rawData, final byte[] paletteTable, int paletteIndex)
	{
		// paletteTable[0] is the number of palettes, and the remaining bytes hold them back to
		// back, each paletteSize bytes long. With 97 bytes and a first byte of 3, paletteSize is
		// 32 and palette 2 comes from table bytes 65 to 96.
		int paletteSize = (paletteTable.length - 1) / paletteTable[0];
		int offset = -1;
		// locate the PNG "PLTE" chunk and overwrite its data with the selected palette
		for (int i = 0; i < rawData.length; i++)
		{
			if (rawData[i] == 80 && rawData[i + 1] == 76 && rawData[i + 2] == 84 && rawData[i + 3] == 69)
			{
				offset = i + 4;
				break;
			}
		}
		// Writes the chosen palette over the bytes right after the chunk tag, changing the
		// caller's rawData in place before it is decoded.
		for (int i = 0; i < paletteSize; i++)
		{
			rawData[offset + i] = paletteTable[i + paletteSize * paletteIndex + 1];
		}
		Image img = Image.createImage(rawData, 0, rawData.length);
		return img;
	}

	private static Random random = new Random();

	/**
	 * n must be nonzero, or the modulo throws. Every call draws from the one shared Random.
	 */
	public static int randomInt(final int n)
	{
		return Math.abs(random.nextInt()) % n;
	}

	/**
	 * Drops empty pieces, so "a,,b," split on "," gives a and b. A source without the delimiter
	 * comes back whole as one element, and a source made only of delimiters gives null rather than
	 * an empty array.
	 */
	public static String[] splitString(final String source, final String delimiter)
	{
		if (source == null)
			return null;
		int delLen = delimiter.length();
		int start = 0;
		Vector pieces = new Vector();
		int end = source.indexOf(delimiter);
		if (end < 0)
		{
			return (new String[]
			{ source });
		}
		while (end >= 0)
		{
			String piece = source.substring(start, end);
			if (piece != null && piece.length() > 0)
				pieces.addElement(piece);
			start = end + delLen;
			end = source.indexOf(delimiter, start);
		}
		if (start <= source.length() - 1)
		{
			String lastPiece = source.substring(start);
			if (lastPiece != null && lastPiece.length() > 0)
				pieces.addElement(lastPiece);
		}
		String[] res = null;
		if (pieces.size() > 0)
		{
			res = new String[pieces.size()];
			pieces.copyInto(res);
		}
		return res;
	}

	public static String[] readLines(final String filename)
	{
		String txt = null;
		String[] lines = null;
		try
		{
			txt = new String(loadFile(filename), "UTF-8");
			// Splits on CRLF when the text has any, else on LF, so blank lines vanish through
			// splitString. Returns null when the file can't be loaded or decoded, or when every
			// line is empty.
			if (txt.indexOf("\r\n") != -1)
				lines = splitString(txt, "\r\n");
			else
				lines = splitString(txt, "\n");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return lines;
	}

	/**
	 * Returns the text whole if it fits; otherwise it breaks the text at character boundaries into
	 * rows as long as maxWidth allows. At 6 pixels a character and maxWidth 20, "abcdefg" becomes
	 * abc, def and g: adding d makes 24 pixels, so the first row closes at three.
	 */
	public static String[] wrapText(final String text, final int maxWidth, final TextFont font)
	{
		if (text == null)
			return null;
		int start = 0;
		Vector rows = new Vector();
		int count = 0;
		int totalWidth = 0;
		int len = text.length();
		totalWidth = font.stringWidth(text);
		if (totalWidth <= maxWidth)
		{
			return (new String[]
			{ text });
		}
		// grow the current row one character at a time until it no longer fits
		while (start + count < len)
		{
			count++;
			String sub = text.substring(start, start + count);
			totalWidth = font.stringWidth(sub);
			if (totalWidth > maxWidth)
			{
				count--;
				rows.addElement(text.substring(start, start + count));
				start += count;
				count = 0;
			}
		}
		if (count > 0)
			rows.addElement(text.substring(start));
		int n = rows.size();
		String[] res = new String[n];
		for (int i = 0; i < res.length; i++)
			res[i] = (String) rows.elementAt(i);
		return res;
	}

	/**
	 * Arguments go x, y, width, height. Rectangles whose edges only touch still count as
	 * intersecting.
	 */
	public static boolean rectsIntersect(final int ax, final int ay, final int aw, final int ah, final int bx, final int by, final int bw, final int bh)
	{
		if (by + bh < ay || by > ay + ah || bx + bw < ax || bx > ax + aw)
		{
			return false;
		}
		return true;
	}

	/**
	 * True when rectangle c lies wholly inside a, with edges allowed to coincide; arguments go in
	 * the same order as for rectsIntersect.
	 */
	public static boolean rectContains(final int ax, final int ay, final int aw, final int ah, final int cx, final int cy, final int cw, final int ch)
	{
		if (cy < ay || cy + ch > ay + ah || cx < ax || cx + cw > ax + aw)
		{
			return false;
		}
		return true;
	}
}
