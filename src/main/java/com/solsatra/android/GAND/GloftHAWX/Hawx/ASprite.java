/*
 * Loads a raw resource either as a run of PNG images, split chunk by chunk into frames with an
 * offset each, or, when the data lacks the PNG signature, as a TrueType font written to the cache
 * folder. Frames are drawn at x plus their offset minus the hotspot hx, hy, clipped to the shared
 * s_clip rectangle only while overrideClip is false. Text goes through WrapText, which records
 * line bounds that DrawWrap then draws, or through DrawString, which honours the range set by
 * SetSubString. Both restyle the caller's Paint before drawing.
 */
package com.solsatra.android.GAND.GloftHAWX.Hawx;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * The installer's sprites and fonts, read from raw resources. A sprite holds its frames as PNG
 * images one after another, each placed by its oFFs offset; a font is a TrueType font, drawn
 * white. Anchors are those of the installer's calls: 1 centres horizontally, 2 vertically, 8
 * aligns right; otherwise x and y are the left and top.
 */
public class ASprite {

	static final int HCENTER = 1;
	static final int VCENTER = 2;
	static final int RIGHT = 8;

	/**
	 * Text size in pixels that setFont gives every Paint, so measuring and drawing agree.
	 */
	static final int FONT_SIZE = 18;

	/** While false, frames are painted inside the rectangle given to setClip. */
	public static boolean overrideClip = true;
	/**
	 * Shared by every ASprite: setClip writes it and PaintFrame reads it.
	 */
	private static Rect s_clip = new Rect();

	/**
	 * Parallel to m_offsets: index i there is the oFFs offset of frame i, or (0, 0) when that
	 * frame had none.
	 */
	private Vector<Bitmap> m_frames = new Vector<Bitmap>();
	private Vector<Point> m_offsets = new Vector<Point>();

	private Typeface m_typeface;
	private Paint m_fontPaint;
	/**
	 * Start (inclusive) and end (exclusive) character index of each line found by the last
	 * WrapText, read by DrawWrap.
	 */
	private Vector<Integer> m_lineStart = new Vector<Integer>();
	private Vector<Integer> m_lineEnd = new Vector<Integer>();
	/**
	 * Range DrawString cuts from its text. A -1 in either bound leaves the text whole, and the
	 * range stays set for every later call until SetSubString changes it.
	 */
	private int m_subStart = -1;
	private int m_subEnd = -1;

	public void Load(int id)
	{
		// Null data throws at data[0], as does data shorter than four bytes, and the catch below
		// leaves the sprite empty.
		byte[] data = GLResLoader.getRawResource(id, InstallerView.mContext);
		try
		{
			if (data[0] == (byte) 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G')
				loadFrames(data);
			else
				loadFont(data, id);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void loadFrames(byte[] data)
	{
		ByteBuffer buf = ByteBuffer.wrap(data);
		// Each pass reads one whole PNG, and a tail of 8 bytes or fewer is ignored.
		while (buf.remaining() > 8)
		{
			int start = buf.position();
			int x = 0, y = 0;
			String type;
			// Skips the 8-byte PNG signature to reach the first chunk.
			buf.position(start + 8);
			do
			{
				// A chunk is a 4-byte big-endian length, a 4-byte type, the data and a 4-byte CRC.
				int len = buf.getInt();
				byte[] name = new byte[4];
				buf.get(name);
				type = new String(name);
				if (type.equals("oFFs"))
				{
					// Absolute reads leave the position at the data start, so the skip below is
					// still right. The offsets are read as signed 32-bit x then y.
					x = buf.getInt(buf.position());
					y = buf.getInt(buf.position() + 4);
				}
				// Moves past the data (len) and the CRC (4) to the next chunk's length: an IHDR
				// chunk with len 13 advances 17 bytes.
				buf.position(buf.position() + len + 4);
			} while (!type.equals("IEND"));
			// Decodes from this image's signature through its IEND chunk, and the next pass starts
			// right after it.
			m_frames.add(BitmapFactory.decodeByteArray(data, start, buf.position() - start));
			m_offsets.add(new Point(x, y));
		}
	}

	private void loadFont(byte[] data, int id) throws Exception
	{
		// Typeface.createFromFile needs a file, so the bytes go to one cache file per resource id,
		// overwriting any earlier copy.
		File file = new File(InstallerView.mContext.getCacheDir(), "font" + id + ".ttf");
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		m_typeface = Typeface.createFromFile(file);
		m_fontPaint = new Paint();
		// WrapText measures with this Paint, so it gets the same typeface and size as the Paints
		// later drawn with.
		setFont(m_fontPaint);
	}

	/**
	 * Also applied to callers' Paints by DrawWrap and DrawString, so those Paints keep this style
	 * afterwards.
	 */
	private void setFont(Paint paint)
	{
		paint.setTypeface(m_typeface);
		paint.setTextSize(FONT_SIZE);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
	}

	public int GetFrameWidth(int frame)
	{
		return m_frames.get(frame).getWidth();
	}

	public int GetFrameHeight(int frame)
	{
		return m_frames.get(frame).getHeight();
	}

	/**
	 * Left, top, width and height of the frame as PaintFrame places it, and flags is not read.
	 * With x 100, offset x 10 and hx 20 the left is 90.
	 */
	public void GetFrameRect(int[] rect, int frame, int x, int y, int flags, int hx, int hy)
	{
		rect[0] = x + m_offsets.get(frame).x - hx;
		rect[1] = y + m_offsets.get(frame).y - hy;
		rect[2] = GetFrameWidth(frame);
		rect[3] = GetFrameHeight(frame);
	}

	public void PaintFrame(Canvas canvas, int frame, int x, int y, int flags, int hx, int hy, Paint paint)
	{
		// save and restore keep the clip from outlasting this frame.
		canvas.save();
		if (!overrideClip)
			canvas.clipRect(s_clip);
		canvas.drawBitmap(m_frames.get(frame), x + m_offsets.get(frame).x - hx, y + m_offsets.get(frame).y - hy, paint);
		canvas.restore();
	}

	public static void setClip(int x, int y, int w, int h)
	{
		// Stored as left, top, right, bottom, so a zero width or height clips everything away.
		s_clip.set(x, y, x + w, y + h);
	}

	/**
	 * Breaks the first len characters of text into lines no wider than width, at spaces where it
	 * can and at '\n'.
	 */
	public void WrapText(String text, int len, int width)
	{
		m_lineStart.clear();
		m_lineEnd.clear();
		// With len 0 no lines are recorded, and DrawWrap then draws nothing.
		int start = 0;
		while (start < len)
		{
			int end = start;
			int brk = -1;
			// Grows the line one character at a time until a newline, len or too much width. The
			// width test only stops a line that already has a character, so one very wide
			// character still forms its own line and the loop always advances.
			while (end < len && text.charAt(end) != '\n')
			{
				if (text.charAt(end) == ' ')
					brk = end;
				if (m_fontPaint.measureText(text, start, end + 1) > width && end > start)
					break;
				end++;
			}
			// A line stopped by width, not by a newline or the end, goes back to its last space
			// unless that space is its first character. Otherwise the word is cut. With "ab cd"
			// and room for four characters it stops at d (4), brk is 2, and the line is "ab".
			if (end < len && text.charAt(end) != '\n' && brk > start)
				end = brk;
			m_lineStart.add(start);
			m_lineEnd.add(end);
			// Skips the one space or newline that ended the line, while a cut inside a word
			// resumes at the cut.
			start = (end < len && (text.charAt(end) == ' ' || text.charAt(end) == '\n')) ? end + 1 : end;
		}
	}

	/**
	 * Draws the lines from firstLine to lastLine (-1: to the end) of the last WrapText.
	 */
	public void DrawWrap(Canvas canvas, String text, int x, int y, int firstLine, int lastLine, int anchor, int spacing, Paint paint)
	{
		setFont(paint);
		// A negative or too large lastLine is clamped to the last line.
		if (lastLine < 0 || lastLine >= m_lineStart.size())
			lastLine = m_lineStart.size() - 1;
		int lineHeight = (int) paint.getFontSpacing() + spacing;
		// To centre vertically, the block's top moves up by half its height and each line is then
		// drawn top-aligned: 3 lines at a pitch of 20 start 30 above y.
		if ((anchor & VCENTER) != 0)
			y -= (lastLine - firstLine + 1) * lineHeight / 2;
		for (int i = firstLine; i <= lastLine; i++)
			drawLine(canvas, text.substring(m_lineStart.get(i), m_lineEnd.get(i)), x, y + (i - firstLine) * lineHeight, anchor & ~VCENTER, paint);
	}

	public void SetSubString(int start, int end)
	{
		m_subStart = start;
		m_subEnd = end;
	}

	public void DrawString(Canvas canvas, String text, int x, int y, int anchor, Paint paint)
	{
		setFont(paint);
		// Applied only when both bounds are non-negative.
		if (m_subStart >= 0 && m_subEnd >= 0)
			text = text.substring(m_subStart, m_subEnd);
		drawLine(canvas, text, x, y, anchor, paint);
	}

	private void drawLine(Canvas canvas, String text, int x, int y, int anchor, Paint paint)
	{
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float width = paint.measureText(text);
		float left = (anchor & HCENTER) != 0 ? x - width / 2 : (anchor & RIGHT) != 0 ? x - width : x;
		// Without VCENTER, y is the top, so the baseline sits one ascent below it (ascent is
		// negative). With VCENTER the middle of ascent and descent falls on y.
		float baseline = (anchor & VCENTER) != 0 ? y - (metrics.ascent + metrics.descent) / 2 : y - metrics.ascent;
		canvas.drawText(text, left, baseline, paint);
	}

	public void FreeAll()
	{
		// Recycled bitmaps can't be drawn, so the lists are cleared as well. Load must run again
		// before frames or text are used.
		for (Bitmap bitmap : m_frames)
			bitmap.recycle();
		m_frames.clear();
		m_offsets.clear();
		m_typeface = null;
		m_fontPaint = null;
	}
}
