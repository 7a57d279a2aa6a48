/*
 * Loads a packed bitmap font from an Android raw resource and draws text with it onto a Canvas,
 * creating one Bitmap for each glyph drawn. LoadFont fills the glyph code table, the widths and
 * one packed pixel array, which DecodeFont later expands into ARGB pixels. LoadFont must succeed
 * before any measuring or drawing, because MapChar searches the string that LoadFont builds.
 * DrawString measures lines through UpdateStringWidth, which fills the shared m_aiStringWidth and
 * m_aiStringNumLine, then centres the text on the given point and draws each glyph through
 * DrawChar. UpdateStringSize can first turn '|' break markers into wrapped lines, and inside a
 * string '^' followed by a digit switches the colour pair.
 */
package com.solsatra.android.GAND.GloftHAWX.Hawx;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BitmapFont {
	// static
	static final int HCENTER = 3;
	static final int VCENTER = 2;
	static final int RIGHT = 1;
	static final int BOTTOM = 0;

	static final int k_MaxLinePerString = 100;

	static final char k_iCharNewLine = '\n';
	static final char k_iCharCanBreakLine = '|';
	static final boolean k_bUseSingleSetColorSign = false;
	static final char k_cDoubleSetColorSign = '^';
	static final String k_sSingleSetColorSign = "^_&";

	/**
	 * Colour pairs chosen by a '^' digit code: entry 2d is the font colour and entry 2d+1 the
	 * border colour, so six entries give codes 0 to 2.
	 */
	static final int[] k_aiColor = { 0x00FFFFFF, 0x000000FF, 0x00FF0000, 0x00FFFFFF, 0x000000FF,
			0x00FFFFFF, };

	// 3 bytes for R,G,B
	static final int k_iDrawCharRGB = 0;
	static final int k_iDrawCharPixel = 1;
	static final int k_iDrawCharImage = 2;
	static final int k_iTypeDrawChar = k_iDrawCharRGB;

	public int m_iBorderColor; // ARGB
	static final int k_iSpaceCharWidth = 8;

	static final int k_iSpaceBetweenLine = 8;
	static final boolean k_bUseIndex = true;

	// member
	private byte[] m_bFontWidth; // width of each character
	private char[] m_aEnumChars;
	private String m_sEnumChars;
	private int m_iTotalChars;
	public int m_iFontHeight;
	/**
	 * Holds m_iTotalChars + 1 entries; the bytes of glyph i in m_abFontPackData run from entry i
	 * up to entry i+1.
	 */
	private int[] m_aiFontPackDataOffset; // Indicate the offset of the each
	// character
	private byte[] m_abFontPackData; // array to store the data of all
	// characters
	private int[] m_aiFontImageData; // array store the converted data for drawing
	public int m_iFontColor; // ARGB
	public boolean m_hasBorder;

	private int[] m_aiLimitClip = new int[8]; // visible area
	// {x1, y1, x2, y2, x1, y1,
	// x2, y2}
	private boolean m_bUseLimitClip = false;

	private int[] m_aiStringWidth = new int[k_MaxLinePerString]; // 100 line string
	/**
	 * Line count from the last UpdateStringWidth call, which also limits how many width entries
	 * the next call clears.
	 */
	private int m_aiStringNumLine;

	public int m_iUserID; // input by user
	public int m_iLineHeight; // = m_iFontHeight + k_iSpaceBetweenLine

	private int m_iBitPerPixel;
	private int m_iBitToShift; // 4 - m_iBitPerPixel
	private int m_iBitAND; // mask of the pixel index inside a byte
	private int m_iScale; // shift from pixel index to bit index
	private int m_iBitToCheckBorder; // mask of the pixel type bits
	private int m_iNumColor; // = k_aiColor.length / 2

	/** Creates a new instance of BitmapFont */
	public BitmapFont() {
		// Every table stays empty, so LoadFont must be called and succeed before measuring or
		// drawing.
		m_iUserID = -2;
	}

	public BitmapFont(int id) {
		m_iUserID = -1;
		LoadFont(id);
	}

	/**
	 * Expected layout: a two-byte little-endian glyph count, one byte of height, one byte of bits
	 * per pixel, then for each glyph a two-byte little-endian code, a one-byte width and its
	 * packed pixels. A read at end of stream or any exception returns false and leaves fields
	 * partly set.
	 */
	public boolean LoadFont(int id) {
		m_iNumColor = k_aiColor.length >> 1;
		m_iFontColor = 0xFF000000;
		m_iBorderColor = 0xFF000000;
		m_hasBorder = true;
		m_iBitPerPixel = 1;

		try {
			int byte1, byte2;

			InputStream fontStream = InstallerView.mContext
					.getResources().openRawResource(id);

			if (fontStream == null) {
				System.out.println(".........BitmapFont LoadFont package = null");
				return false;
			}

			// read font char stored count
			m_iTotalChars = fontStream.read();
			if (m_iTotalChars == -1)
				return false;

			byte2 = fontStream.read();
			if (byte2 == -1)
				return false;

			m_iTotalChars |= byte2 << 8;
			m_aEnumChars = new char[m_iTotalChars];
			m_bFontWidth = new byte[m_iTotalChars];

			// read character height
			m_iFontHeight = fontStream.read();
			m_iLineHeight = m_iFontHeight + k_iSpaceBetweenLine;
			if (m_iFontHeight == -1)
				return false;
			else
				m_aiFontImageData = new int[m_iFontHeight * m_iFontHeight * 2];

			m_iBitPerPixel = fontStream.read();
			// At 1 bit per pixel the shift is 3, so eight pixels share a byte; at 2 bits the shift
			// is 2, giving four pixels per byte, and the else branch sets the matching two-bit
			// mask and a doubled bit index.
			m_iBitToShift = 4 - m_iBitPerPixel; // 1 byte = 8 pixel = 2 index
			if (m_iBitPerPixel == 1) {
				m_iBitAND = 7;
				m_iBitToCheckBorder = 1;
				m_iScale = 0;
			} else {
				m_iBitAND = 3;
				m_iBitToCheckBorder = 3;
				m_iScale = 1;
			}

			m_aiFontPackDataOffset = new int[m_iTotalChars + 1];
			m_aiFontPackDataOffset[0] = 0;

			ByteArrayOutputStream fontSteamTemp = new ByteArrayOutputStream();
			byte[] abUnicodeBuffer = new byte[2];
			byte[] abTemp = new byte[1000];

			System.out.println("............BitmapFont LoadFont m_iTotalChars = " + m_iTotalChars);
			for (int i = 0; i < m_iTotalChars; i++) {

				// Read unicode
				if (fontStream.read(abUnicodeBuffer, 0, 2) == -1)
					return false;

				m_aEnumChars[i] = (char) ((abUnicodeBuffer[0] & 0xFF) | ((abUnicodeBuffer[1] & 0xFF) << 8));

				// Read character's width
				byte1 = fontStream.read();
				if (byte1 == -1)
					return false; // EOF
				else
					m_bFontWidth[i] = (byte) byte1;

				// Read character's pixel data
				int iDataSize = ((m_bFontWidth[i] * m_iFontHeight) >> m_iBitToShift) + 1;

				// The size is the pixel count divided by pixels per byte, plus one byte: width 6,
				// height 10 at 1 bpp gives (60 >> 3) + 1 = 8 bytes. abTemp holds at most 1000
				// bytes.
				byte1 = fontStream.read(abTemp, 0, iDataSize);

				// Offsets add up, so each glyph starts right after the previous one in the joined
				// data.
				m_aiFontPackDataOffset[i + 1] = m_aiFontPackDataOffset[i] + iDataSize;
				fontSteamTemp.write(abTemp, 0, iDataSize);

				if (byte1 == -1)
					return false;
			}

			fontStream.close();

			m_abFontPackData = fontSteamTemp.toByteArray();
			fontSteamTemp.close();
			m_sEnumChars = new String(m_aEnumChars);
			return true;
		} catch (Exception e) {
			System.out.println("...........BitmapFont LoadFont Error = ");
		}
		return false;
	}

	public void SetColor(int iNewColor) {
		// Alpha is forced opaque whatever the caller passes.
		m_iFontColor = iNewColor | 0xFF000000;
	}

	public void SetBorderColor(int iNewColor) {
		// A new border colour also turns borders back on after SetBorderHidden.
		m_hasBorder = true;
		m_iBorderColor = iNewColor | 0xFF000000;
	}

	public void SetBorderHidden() {
		m_hasBorder = false;
	}

	public int GetColor() {
		return m_iFontColor;
	}

	public int DrawChar(Canvas canvas, char ch, int x, int y) {
		int iCharWidth = 0;
		// Space has no glyph and advances a fixed 8 pixels without drawing.
		if (ch == 32)
			iCharWidth = k_iSpaceCharWidth;
		else
			iCharWidth = DrawCharImage(canvas, ch, x, y, false);
		return iCharWidth;
	}

	public int DrawCharImage(Canvas canvas, char ch, int x, int y, boolean Invert) {
		int iCharWidth = 0;
		// The font colour is reset to opaque white for every glyph, so of a '^' colour pair only
		// the border colour reaches the pixels.
		SetColor(0xffffff);
		int iCharIndex = MapChar(ch);
		if (iCharIndex == -1)
			return 0;
		else {
			DecodeFont(iCharIndex, m_aiFontImageData); // decode font -> image data

			// width of the character
			iCharWidth = m_bFontWidth[iCharIndex];

			try {
				// The stride equals the glyph width, so the first width*height entries of the
				// shared buffer are read. Any exception is ignored and the width is still
				// returned.
				Bitmap imgChar = Bitmap.createBitmap(m_aiFontImageData, 0, iCharWidth,
						iCharWidth, m_iFontHeight, Bitmap.Config.ARGB_8888);
				canvas.drawBitmap(imgChar, x, y, null);
			} catch (Exception err) {
			}

			return iCharWidth;
		}
	}

	public int[] GetCurrentStringWidth() {
		return m_aiStringWidth;
	}

	public int GetCurrentStringNumLine() {
		return m_aiStringNumLine;
	}

	/**
	 * Wraps text at '|' markers so lines stay near _iWidth pixels, removing the markers and
	 * returning the new string; a string with no '|' comes back unchanged.
	 */
	public String UpdateStringSize(String s, int _iWidth) {
		if ((s == null) || (s == "")) {
			return null;
		}

		if (s.indexOf(k_iCharCanBreakLine) < 0) {

			return s;

		}

		StringBuffer _strBuffer = new StringBuffer(s);
		int _iTotalWidth = 0, _iLastSpace = -1, _iLastSpaceWidth = 0;

		int _iStringLength = _strBuffer.length(), i = 0;
		char _cChar;

		while (i < _iStringLength) {
			_cChar = _strBuffer.charAt(i++);

			// A real newline restarts measuring, and markers right after it are removed.
			if (_cChar == k_iCharNewLine) {
				_iTotalWidth = 0;
				_iLastSpace = -1;
				_iLastSpaceWidth = 0;

				// Delete all other space
				while (i < _iStringLength && _strBuffer.charAt(i) == k_iCharCanBreakLine) {
					_strBuffer.deleteCharAt(i);
					_iStringLength--;
				}

			} else if (_cChar == k_iCharCanBreakLine) {
				// Delete EXTRA char in stirng
				while (i < _iStringLength && _strBuffer.charAt(i) == k_iCharCanBreakLine) {
					_strBuffer.deleteCharAt(i);
					_iStringLength--;
				}

				// A marker right before a newline is deleted, and i steps back so the newline is
				// read next.
				if (i < _iStringLength
						&& _strBuffer.charAt(i) == k_iCharNewLine) {
					// if there is already a \n char, use it
					_strBuffer.deleteCharAt(--i);
					_iStringLength--;

				} else {
					// No more space in this string or string already to the end ?
					if (_iTotalWidth >= _iWidth) {
						// With _iWidth 20 and glyphs 5 wide (6 with the gap), in "ab|cd|ef" the
						// first marker is deleted at width 12 and remembered at index 2. At the
						// second marker the width is 24, so a newline goes in at index 2, the
						// width drops to 12 and the shifted marker is read again and deleted,
						// giving "ab", newline, "cdef". A break remembered at index 0 is not used.
						if (_iLastSpace > 0) {
							// if last space is found, change it to \n
							_strBuffer.insert(_iLastSpace, k_iCharNewLine);
							_iStringLength++;
							_iTotalWidth -= _iLastSpaceWidth;
							_iLastSpace = -1;
							_iLastSpaceWidth = _iTotalWidth;

						} else {
							// insert \n as this is beyond screen width
							_strBuffer.setCharAt(i - 1, k_iCharNewLine);
							_iTotalWidth = 0;
							_iLastSpace = -1;
							_iLastSpaceWidth = 0;

						}

					} else {
						// Mark as space
						i--;
						_strBuffer.deleteCharAt(i);
						_iStringLength--;
						// _iLastSpace now points at the character after the removed marker, where
						// a later newline would be inserted.
						_iLastSpace = i;
						_iLastSpaceWidth = _iTotalWidth;
					}
				}
			} else if (_cChar == k_cDoubleSetColorSign) {
				// The character after '^' is a colour code and adds no width.
				++i;

			} else
				// add to total width if this is a normal character
				_iTotalWidth += GetCharWidth(_cChar) + 1;

		}

		return _strBuffer.toString();
	}

	/**
	 * Each line's width is the sum of glyph width + 1 over its characters, and the line count is
	 * the number of newlines plus one. Only entries from the previous call are cleared, and the
	 * text must have at most k_MaxLinePerString lines.
	 */
	public void UpdateStringWidth(String s) {
		if ((s == null) || (s == "")) {
			return;
		}
		for (int i = m_aiStringNumLine; --i >= 0;) {
			m_aiStringWidth[i] = 0;
		}
		m_aiStringNumLine = 0;

		int _iStringLength = s.length(), i = 0;
		char _cChar;
		while (i < _iStringLength) {
			_cChar = s.charAt(i++);

			if (_cChar == k_iCharNewLine) {
				++m_aiStringNumLine;

			} else if (_cChar == k_cDoubleSetColorSign) {
				++i;

			} else {
				// add to total width if this is a normal character
				m_aiStringWidth[m_aiStringNumLine] += GetCharWidth(_cChar) + 1;
			}

		}

		++m_aiStringNumLine;
	}

	/**
	 * Centres the block of lines vertically and each line horizontally on (x, y), advancing by
	 * glyph width + 2.
	 */
	public void DrawString(Canvas canvas, String s, int x, int y, int anchor) {
		if ((s == null) || (s == "")) {
			return;
		}

		final int _iStringLength = s.length();
		UpdateStringWidth(s);

		int _iCharX, _iCharY;
		char _cChar;
		_iCharX = _iCharY = 0;

		int i = 0, line = -1;
		// The start is half the block height above y: three lines with m_iLineHeight 18 start at y
		// - 9 * 3 = y - 27.
		_iCharY = y - ((m_iLineHeight) >> 1) * m_aiStringNumLine;

		while (i < _iStringLength) {
			_cChar = s.charAt(i);

			// A line starts at the first character and after each newline, using the widths
			// measured above.
			if (_cChar == k_iCharNewLine || i == 0)
			{

				_iCharX = x;
				line++;
				_iCharX -= m_aiStringWidth[line] >> 1;

				if (_cChar == k_iCharNewLine) {
					_iCharY += m_iLineHeight;
					i++;
					continue;
				}

			}

			if (_cChar == k_cDoubleSetColorSign) {
				// A trailing '^' ends drawing.
				if (i + 1 == _iStringLength)
					return;

				int _iColor = s.charAt(i + 1) - '0'; // -48

				// A digit below m_iNumColor selects a colour pair, and both characters are
				// skipped; any other following character leaves the '^' to be drawn as a glyph.
				if (_iColor >= 0 && _iColor < m_iNumColor) {

					SetColor(k_aiColor[_iColor * 2]);
					SetBorderColor(k_aiColor[_iColor * 2 + 1]);
					i += 2;
					continue;
				} else {
					if (k_bUseIndex){
						_cChar = s.charAt(i);
					}
				}
			}

			// Glyphs left of the clip box only advance x, by width + 1; glyphs right of it or
			// above it are skipped without advancing; the first glyph below it ends drawing.
			if (m_bUseLimitClip) {
				if (_iCharX < m_aiLimitClip[0]) {
					_iCharX += GetCharWidth(_cChar) + 1;

					i++;
					continue;
				} else if (_iCharX > m_aiLimitClip[2] || _iCharY < m_aiLimitClip[1]) {
					i++;
					continue;
				} else if (_iCharY > m_aiLimitClip[3]) {
					return;
				}

			}

			int tmp_pos = DrawChar(canvas, _cChar, _iCharX, _iCharY) + 2;

			_iCharX += tmp_pos;

			i++;

		}
	}

	public int GetFontHeight() {
		return m_iFontHeight;
	}

	public int GetCharWidth(char ch) {
		int iCharWidth = 0;
		if (ch == ' ')
			iCharWidth = k_iSpaceCharWidth;
		else {
			int iCharIndex = MapChar(ch);
			// Characters missing from the font measure 0 wide.
			iCharWidth = (iCharIndex == -1) ? 0 : m_bFontWidth[iCharIndex];
		}
		return iCharWidth;
	}

	private int MapChar(char ch) {
		// A linear search over the loaded codes; -1 means the font has no glyph for ch.
		return m_sEnumChars.indexOf(ch);
	}

	private void DecodeFont(int iCharIndex, int[] aiData) {
		int iCharSize = m_iFontHeight * m_bFontWidth[iCharIndex];
		if (aiData == null)
			aiData = new int[iCharSize];

		int iByteOfPixel, iBitIndex, iTypeOfPixel;

		for (int i = iCharSize; --i >= 0;) {
			// At 1 bpp pixel 13 reads byte 1, bit 5; at 2 bpp it reads byte 3, bits 2 and 3.
			iByteOfPixel = i >> m_iBitToShift;
			iBitIndex = (m_iBitAND & i) << m_iScale;
			// The pixel value minus one picks the colour: at 1 bpp a set bit gives font colour and
			// a clear bit transparent; at 2 bpp values 1, 2 and 3 give font, border and border,
			// and 0 is transparent.
			iTypeOfPixel = ((m_abFontPackData[m_aiFontPackDataOffset[iCharIndex]
					+ iByteOfPixel] >> iBitIndex) & m_iBitToCheckBorder) - 1;

			if (iTypeOfPixel == 0) // Font
				aiData[i] = m_iFontColor | 0xf000000;
			else if (m_hasBorder && iTypeOfPixel > 0) // Border
				aiData[i] = m_iBorderColor | 0xf000000;
			else
				aiData[i] = 0x0;
		}
	}
}
