/*
 * Drives the native module on the GL thread: onSurfaceCreated waits for the view size, initializes
 * native code, then onDrawFrame checks for language changes and renders each frame. Static fields
 * share the context, display size and last applied language with IGPActivity.
 */
package com.solsatra.android.GAND.GloftHAWX.Hawx;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.Display;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class IGPRenderer implements GLSurfaceView.Renderer
{
	public static Context   mContext     = null;
	public static int   m_iWidth;
	public static int   m_iHeight;
	/**
	 * -1 means no baseline language yet; BackToMainActivity resets it to this value.
	 */
	public static int   s_iOldLanguage = -1;

	public IGPRenderer(Context context) {
		mContext = context;

		// Needs IGPActivity.m_sInstance to be set already; the size stored here is the display's,
		// not the view's.
		Display display = IGPActivity.m_sInstance.getWindowManager().getDefaultDisplay();
		m_iWidth  = display.getWidth();
		m_iHeight = display.getHeight();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
		// wait until the view has reported its size
		while(IGPGLSurfaceView.mDevice_W  == -1 || IGPGLSurfaceView.mDevice_H == -1)
		{	    
	    	   try 
	    	   {	    		   
	    		   // Polls every 50 ms on the GL thread until IGPGLSurfaceView has reported both
	    		   // its width and height.
	    		   Thread.sleep(50);
	    	   }
			   catch(Exception ex)
			   {
				   ex.printStackTrace();
			   }	    	   
	    }

		// Taking the current language as the baseline stops onDrawFrame from sending a change for
		// the language native is initialized with.
		if (s_iOldLanguage < 0) {
			s_iOldLanguage = IGPActivity.s_iLanguage;
		}

		// Renderer init gets the language and display size; IGPActivity.nativeInit is called after
		// it.
		nativeInit(IGPActivity.s_iLanguage,m_iWidth,m_iHeight);
		IGPActivity.nativeInit();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) 
	{
		nativeResize(w, h);
	}

	@Override
	public void onDrawFrame(GL10 gl) 
	{		
		// For example, if s_iLanguage changes from 0 to 3, one nativeChangeLanguage(3) is sent and
		// later frames see no difference.
		if(s_iOldLanguage != IGPActivity.s_iLanguage)
		{
			s_iOldLanguage = IGPActivity.s_iLanguage;
			nativeChangeLanguage(IGPActivity.s_iLanguage);
		}
		nativeRender();
	}
	
	public static int isMotoPhone()
	{
		String Manufacture = Build.MANUFACTURER;
		
		// Only these exact spellings match: either spelling of motorola gives 1, either spelling
		// of samsung gives 2, and any other maker gives 0.
		if(Manufacture.equals("motorola") || Manufacture.equals("Motorola"))
			return 1;
		else if(Manufacture.equals("Samsung") || Manufacture.equals("samsung"))
			return 2;
		else
			return 0;
	}

	private native static void nativeChangeLanguage(int Language);
	
	private native static void nativeInit(int language, int w, int h);	
    private native static void nativeResize(int w, int h);
    private native static void nativeRender();
    private native static void nativeDone(); 
}
