/*
 * Drives the native game from the GL thread. When the surface is created, it waits until the view
 * has reported a size, then initialises native code with a phone maker code, the display size
 * taken in the constructor and a language code. After that it initialises GLMediaPlayer and then
 * Hawx. Resize and draw callbacks go straight to native code. It also has static helpers for the
 * language code and the external storage path.
 */
package com.solsatra.android.GAND.GloftHAWX.Hawx;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.view.Display;

import java.io.File;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer 
{
    public GameRenderer(Context context) 
    {
	mContext = context;	
	// Hawx.m_sInstance must already be set when the view is built; this default display size, not
	// the view size, is what nativeInit receives.
	Display display = Hawx.m_sInstance.getWindowManager().getDefaultDisplay(); 
	m_iWidth = display.getWidth();
	m_iHeight = display.getHeight();
    }
    
    public void onSurfaceCreated(GL10 gl, EGLConfig config) 
    {
    	System.out.println("begin onSurfaceCreated");
    	
        // wait until the view has reported its size
        while( GameGLSurfaceView.mDevice_W == -1 || GameGLSurfaceView.mDevice_H == -1 )
    	{    		
    	    	  try
    			{
    				Thread.sleep(50);
    			}
    			catch(Exception ex)
    			{
    				ex.printStackTrace();
    			}
    	}
	
        
	int lang = GetPhoneLanguage();	
	System.out.println("before nativeInit");
	// Native game setup runs first, then the media player, then Hawx.nativeInit.
	nativeInit(getTypeOfPhone(), m_iWidth, m_iHeight, lang);
	
	System.out.println("before GLMediaPlayer.init();");
	GLMediaPlayer.init();
	System.out.println("before Hawx.nativeInit");
	
	System.out.println("TTTT  CHET 33333  tttttt");
	
	Hawx.nativeInit(0);
	
	System.out.println("TTTT  CHET 44444  tttttt");
    }

    public void onSurfaceChanged(GL10 gl, int w, int h) 
    {
      nativeResize(w, h);
    }

    public void onDrawFrame(GL10 gl) 
    {
      nativeRender();
    }
    
    private static native void nativeInit(int phone, int w, int h, int lang);
    private static native void nativeRender();
    private static native void nativeDone();
    private static native void nativeResize(int w, int h);
    
    /**
     * Maps the default locale's three-letter language to a code from 1 to 6. For example, "fra"
     * gives 2, and any language not listed falls back to 1, the same as English. These codes
     * differ from the LangDefines index values.
     */
    public static int GetPhoneLanguage()
    {
    	Locale locale = Locale.getDefault();
    	String iso3Lang = locale.getISO3Language();
    	locale.getISO3Country();
    	
    	int returnedlanguage = 1;
    	if(iso3Lang.equals(LangDefines.LANG_EN_STR))
    		returnedlanguage = 1;
    	if(iso3Lang.equals(LangDefines.LANG_FR_STR))
    		returnedlanguage = 2;
    	if(iso3Lang.equals(LangDefines.LANG_IT_STR))    		
    		returnedlanguage =  3;
    	if(iso3Lang.equals(LangDefines.LANG_SP_STR))
    		returnedlanguage =  4;
    	if(iso3Lang.equals(LangDefines.LANG_DE_STR))
    		returnedlanguage =  5;
    	if(iso3Lang.equals(LangDefines.LANG_JP_STR))
    		returnedlanguage =  6;

    	return returnedlanguage;
    }
    
    /**
     * Returns the game folder on external storage, encoded as bytes in the platform default
     * charset, for example "<sdcard>/solsatra/games/hawx/". The path always ends with a slash.
     */
    public static byte[] GetAppPath()
    {    	
    	File sdCard = Environment.getExternalStorageDirectory();
    	
    	String str_AppPath = sdCard.getPath() + "/solsatra/games/hawx/";
    	
    	byte bs_AppPath[] = str_AppPath.getBytes();
   	
    	return bs_AppPath;
    }
    
    
    /**
     * Only the exact spellings listed match; for example, "MOTOROLA" gives PHONE_OTHER (0).
     */
    private int getTypeOfPhone(){
	String Manufacture = Build.MANUFACTURER ;
	System.out.println("=========Zed GameRenderer::getTypeOfPhone "+Manufacture);
	if(Manufacture.equals("motorola") || Manufacture.equals("Motorola"))
	    return PHONE_MOTOROLA;
	if(Manufacture.equals("Samsung") || Manufacture.equals("samsung"))
	    return PHONE_SAMSUNG;
	if(Manufacture.equals("HTC") || Manufacture.equals("htc"))
	    return PHONE_HTC;
	return PHONE_OTHER;
    }

    public static Context mContext = null;
    
    /**
     * These are static, so each new renderer overwrites the values of the previous one.
     */
    public static int	m_iWidth;
    public static int	m_iHeight;
	
	private final int PHONE_MOTOROLA = 1;
	private final int PHONE_SAMSUNG = 2;
	private final int PHONE_HTC = 3;
	private final int PHONE_OTHER = 0;
}
