/*
 * Hosts IGPRenderer and records its laid-out size in static fields that the renderer waits for,
 * and pauses or resumes native code as window focus changes.
 */
package com.solsatra.android.GAND.GloftHAWX.Hawx;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class IGPGLSurfaceView extends GLSurfaceView
{	
	IGPRenderer      mRenderer; 
	/**
	 * Stay -1 until the first onSizeChanged; IGPRenderer.onSurfaceCreated blocks until both are
	 * set.
	 */
	public static int mDevice_W = -1, mDevice_H = -1;
	public IGPGLSurfaceView(Context context)
	{		
		super(context);

		mRenderer = new IGPRenderer(context);
		setRenderer(mRenderer);
        }

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Gaining focus calls nativeResume and losing it calls nativePause, apart from the
		// activity lifecycle.
		if (hasFocus)
			nativeResume();
		else
			nativePause();	
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) 
	{ 
		mDevice_W = w;
		mDevice_H = h;
	}
	private static native void nativePause();
    private static native void nativeResume();
}
