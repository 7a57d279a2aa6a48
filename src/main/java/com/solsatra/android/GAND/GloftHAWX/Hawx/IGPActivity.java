/*
 * Runs a second native module in its own full-screen GL view, forwarding keys and single-pointer
 * touches and giving the native side device information when created. Leaving goes back to the
 * activity class stored in s_classMainActivity, which a caller must set beforehand; s_isExit makes
 * sure that launch happens only once per instance. The static m_sInstance lets static helpers act
 * on the running activity, and IGPRenderer reads s_iLanguage to pick and switch the native
 * language.
 */
package com.solsatra.android.GAND.GloftHAWX.Hawx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

public class IGPActivity extends Activity
{
    private static GLSurfaceView  mGLView;
    public  static IGPActivity	  m_sInstance = null;
    /**
     * Must be assigned before BackToMainActivity runs, because it is the class of the activity
     * launched on exit.
     */
    public  static Class<Activity>   s_classMainActivity = null;	    
    static  boolean        		  s_isExit = false;
    /**
     * IGPRenderer compares this to its own copy every frame, so changing it switches the native
     * language on the next frame.
     */
    static  int					  s_iLanguage = 0;
	
    
    static {   // load igp lib!    		
    	System.loadLibrary("igp");
    }
       
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {    	
    	// Reset on each creation so a new instance can return to the main activity again.
    	s_isExit = false;
        super.onCreate(savedInstanceState);               		      
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
		                          WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
		requestWindowFeature(Window.FEATURE_NO_TITLE);				
		// Must be set before IGPGLSurfaceView is built, because the IGPRenderer constructor reads
		// IGPActivity.m_sInstance to get the display size.
		m_sInstance = this;
		
        mGLView = new IGPGLSurfaceView(this);
        // Create a Surface we can render into
        setContentView(mGLView);

        // The value passed as the carrier is the default locale's country code, not a network
        // operator.
        String Carrier = java.util.Locale.getDefault().getCountry();
        
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
        
        final String tmDevice = tm.getDeviceId();
        
        String DeviceType = Build.MANUFACTURER + "_" + Build.MODEL;
        String DeviceFW = "" + Build.VERSION.RELEASE;
        
        // The four strings go to native in this order: country, device id, manufacturer and model
        // joined by "_", and OS release.
        nativeGetInfo(Carrier, tmDevice,DeviceType,DeviceFW);
    }

    private static native int nativeCanInterrupt();     
        
    @Override
    protected void onPause() 
    {    	    	
    	// wait until the native side allows the pause
    	while(nativeCanInterrupt() == 0)
            
            try
            {
                // Polls every 20 ms on the UI thread until native allows the pause.
                Thread.sleep(20); 		           
            }
            catch(Exception e)
            { }
    	
        super.onPause();        
    	if(mGLView != null) mGLView.onPause();
    }

    @Override
    protected void onResume() 
    { 	    	    	
    	super.onResume();      	
    	if(mGLView != null) mGLView.onResume();
        System.gc();        	    	    	
    }

    @Override
    protected void onRestart() 
    {            
    	super.onRestart();   	  	
    } 
    
    @Override
    protected void onStart() 
    {            
    	super.onStart();
    } 
    
    @Override
    protected void onStop() 
    {
    	super.onStop();
    } 
    
    public static void openBrowser(String str)
    {
    	if ( (str==null) || (str.length()<=0) ) 
    		return;
    	        
        try 
        {    
        	Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
		    IGPRenderer.mContext.startActivity(marketIntent);
        }
        catch (Exception e) 
        {
        	e.printStackTrace();
        }
	}     
     
    public static void sendAppToBackground()
    {     
    	m_sInstance.moveTaskToBack(true); 
    }

    public static void Exit()
    {
        // Delegates through m_sInstance, so it needs a live instance.
        m_sInstance.BackToMainActivity();
    }
	
    public void BackToMainActivity(){
        // Only the first call launches s_classMainActivity, finishes this activity and sets
        // s_isExit; repeated calls only reset the language.
        if(!s_isExit)
        {
	   		Intent mLaunchIntent = new Intent(m_sInstance,s_classMainActivity);
	   		m_sInstance.startActivity(mLaunchIntent);

	    	finish();
            s_isExit = true;
        }
        // Setting -1 makes the next onSurfaceCreated take s_iLanguage as its baseline instead of
        // sending a language change.
        IGPRenderer.s_iOldLanguage = -1;
    }
              
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) 
	{   
		nativeOnKeyDown(keyCode);
		// Same key rule as the game activity: volume and camera keys return false so the system
		// handles them.
		return ((keyCode != KeyEvent.KEYCODE_VOLUME_UP) && (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) && (keyCode != KeyEvent.KEYCODE_CAMERA));
	}    
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) 
	{   
		nativeOnKeyUp(keyCode);
		return ((keyCode != KeyEvent.KEYCODE_VOLUME_UP) && (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) && (keyCode != KeyEvent.KEYCODE_CAMERA));
	}    
        
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Coordinates are cut down to whole pixels, and only the primary pointer is read.
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		// Down is sent as 1, up as 0 and move as 2, always with pointer id 0; other actions such
		// as cancel are not forwarded but are still consumed by the return below.
		switch (event.getAction()) 
		{
			case MotionEvent.ACTION_DOWN:
				nativeOnTouch(1, x, y, 0);
				break;
			
			case MotionEvent.ACTION_UP:
				nativeOnTouch(0, x, y, 0);
				break;
				
			case MotionEvent.ACTION_MOVE:
				nativeOnTouch(2, x, y, 0);
				break;
		}		

		return true;
	}
    
    
    private native static void nativeOnTouch(int type,int X,int Y,int pointID);
    private native static void nativeOnKeyDown(int keyCode); 
    private native static void nativeOnKeyUp(int keyCode);
    
    public native static void nativeInit();
    public native static void nativeGetInfo(String carrier, String udid, String deviceType, String fw);
}
