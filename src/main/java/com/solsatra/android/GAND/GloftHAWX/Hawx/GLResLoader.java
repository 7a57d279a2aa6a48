package com.solsatra.android.GAND.GloftHAWX.Hawx;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the installer's raw resources and strings.
 */
public class GLResLoader {

	/**
	 * Returns the whole raw resource, or null when it can't be read.
	 */
	public static byte[] getRawResource(int id, Context context)
	{
		try
		{
			InputStream in = context.getResources().openRawResource(id);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Copies 4 KB at a time until read reports the end, so a resource of any length comes
			// back whole.
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			in.close();
			return out.toByteArray();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public static String getString(int id, Context context)
	{
		// An unknown id throws Resources.NotFoundException; it never returns null.
		return context.getResources().getString(id);
	}
}
