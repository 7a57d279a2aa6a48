/*
 * Runs the native game inside a full-screen GL view, passing it accelerometer and orientation
 * readings and key codes through native calls. It also offers static helpers for Wi-Fi, the
 * browser, the language code, backgrounding and exit, which need no instance argument because they
 * use the static m_sInstance, mWifiManager or GameRenderer.mContext. The static block loads the
 * native libraries before any native method can run. onCreate hands off to the installer activity
 * until GameInstaller.sbStarted is set. onResume gets the sensor and Wi-Fi managers and onStop
 * releases them, so the Wi-Fi helpers only act between those two calls.
 */
package com.solsatra.android.GAND.GloftHAWX.Hawx;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import java.util.Locale;

public class Hawx extends Activity implements SensorListener
{
    /**
     * Static so that Exit can clear it; onPause checks it for null before pausing the view.
     */
    private static GLSurfaceView  mGLView;
    private        SensorManager  mSensorManager; 
    /**
     * Starts false, so sensor readings are dropped until onAccuracyChanged reports medium or high
     * accuracy.
     */
    private        boolean        sensorOk = false;
    public static  boolean        hasInitMediaPlayer;
    private static WifiManager    mWifiManager;
	
	/**
	 * Set in onCreate and cleared in Exit; sendAppToBackground and Exit dereference it.
	 */
	public static Hawx 		   		 m_sInstance = null;
	
    static {    	    	
    	// Loaded during class initialization so the native methods below resolve before any
    	// lifecycle callback calls them.
    	System.loadLibrary("libhawx");
    	System.loadLibrary("libStormGLOFT");
    	hasInitMediaPlayer = false;    
    }
       
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {    	
        super.onCreate(savedInstanceState);
        
        // start the installer first if it has not run yet
        if (!GameInstaller.sbStarted)
        	
        {
        	// If starting the installer throws, the exception is swallowed and onCreate goes on to
        	// build the game view.
        	try
			{
				Intent i=new Intent();
				// The target class name is the package name with ".GameInstaller" appended.
				i.setClassName(getPackageName(), getPackageName() +".GameInstaller");
				
				startActivity(i);
				// finish plus return skip the rest of onCreate, so this instance never creates a
				// GL view.
				finish();
				return;					
			}	
			catch (Exception e)
			{}
		}		      

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
		                          WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  

		// requestWindowFeature must come before setContentView, which is why it sits ahead of the
		// view creation below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
			
		// Published before the GL view is built, so static helpers can reach the instance from
		// then on.
		m_sInstance = this;
        // this is where the custom surface and custom renderer are created        
        mGLView = new GameGLSurfaceView(this);
        
        // Create a Surface we can render into
        setContentView(mGLView);        
    }

    private static native int nativeCanInterrupt();     
        
    @Override
    protected void onPause() {           
        
    	// wait until the native side allows the pause
    	while(nativeCanInterrupt() == 0)
            
            try
            {
                // Polls every 20 ms on the UI thread, so the pause blocks until nativeCanInterrupt
                // returns nonzero; an interrupted sleep is ignored and polling continues.
                Thread.sleep(20); 		           
            }
            catch(Exception e)
            { }
    	
        super.onPause();
        if(mGLView != null) mGLView.onPause();        
    }

    @Override
    protected void onResume() { 
    	
    	// onStop nulls the manager, so each resume after a stop registers the listener again.
    	if(mSensorManager == null)  	{
    	
    		mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        
    		// Only the accelerometer is registered, at game rate; the return value says whether
    		// the registration succeeded.
    		boolean accelSupported = mSensorManager.registerListener(this, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);
		 
		    // On failure the listener is unregistered for that sensor, so no accelerometer
		    // callbacks arrive.
		    if (!accelSupported) {   
			   mSensorManager.unregisterListener(this, SensorManager.SENSOR_ACCELEROMETER);			 
		    } 
    	} 
    	
    	if(mWifiManager == null)
    	{
    		mWifiManager=(WifiManager)getSystemService(Context.WIFI_SERVICE);
    	} 
    	    	    	
    	super.onResume();  	    	    	    	
    	// The view resumes after super.onResume, the reverse of the order used in onPause.
    	mGLView.onResume();    	    	
    	
        System.gc();		    	    	
    }

    @Override
    protected void onRestart() {            
    	super.onRestart();   	
    } 
    
    @Override
    protected void onStart() {            
    	super.onStart();
    } 
    
    @Override
    protected void onStop() {
    	
		// Unregisters from every sensor and drops the manager, so the next onResume starts fresh.
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
			mSensorManager = null;
		}
		
		// After this, enableWifi does nothing until the next onResume gets the manager again.
		mWifiManager = null;
		
		super.onStop();		
    } 
    
    public static int isWifiEnabled()
    {
    	// Reports the state as an int, 1 for enabled and 0 otherwise.
    	return (mWifiManager.isWifiEnabled() ? 1 : 0);	
    }
    
	public static void enableWifi(int i)
	{	
		// Any nonzero argument enables Wi-Fi and zero disables it; any exception from the manager
		// is swallowed.
		try
		{
			if(mWifiManager != null)
			{
				if(i != 0)			
					mWifiManager.setWifiEnabled(true);			
				else
					mWifiManager.setWifiEnabled(false);		
			}
		}
		catch (Exception e)	
		{
		}	
		
	}
	    
	  
    
    @Override
    public void onSensorChanged(int sensor, float[] values) 
    {      
		// Locks on the activity so callbacks that overlap cannot interleave their native calls.
		synchronized (this)
		{					
			// The values are passed as x, y and z by their DATA_X, DATA_Y and DATA_Z indices, and
			// only while sensorOk is true.
			if (sensor == SensorManager.SENSOR_ACCELEROMETER && sensorOk)
				nativeAccelerator(values[SensorManager.DATA_X], values[SensorManager.DATA_Y], values[SensorManager.DATA_Z]);
			else
			if (sensor == SensorManager.SENSOR_ORIENTATION && sensorOk)
				nativeOrientation(values[SensorManager.DATA_X], values[SensorManager.DATA_Y], values[SensorManager.DATA_Z]);
				
		}
    }       
    
	@Override
	public void onAccuracyChanged(int sensor, int accuracy)
	{
        // High or medium accuracy enables forwarding; any other status, such as low or unreliable,
        // disables it until a better report arrives.
        if(accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH || accuracy == SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM)
            sensorOk = true;
        else
            sensorOk = false;
	}
      

    public static void openBrowser(String str)
    {
    	if ((str==null) || (str.length()<=0)) 
    		return;
    	        
        try {    
        	Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
		    // Started through GameRenderer.mContext so it works without an instance; failures such
		    // as a bad URI or no handler are only printed.
		    GameRenderer.mContext.startActivity(marketIntent);
        }
        catch (Exception e) 
        {
        	e.printStackTrace();
        }
	}     
     
    public static void sendAppToBackground()
    {     
    	// Passing true moves the whole task to the back even when this activity is not its root.
    	m_sInstance.moveTaskToBack(true); 
    }

    public static void Exit()
    {
    	try
    	{
	    	// Finishes first, then asks ActivityManager to restart the named package; any
	    	// exception is swallowed, and the static references below are cleared either way.
	    	m_sInstance.finish();
    		ActivityManager am = (ActivityManager)m_sInstance.getSystemService(m_sInstance.ACTIVITY_SERVICE);
    		am.restartPackage("com.solsatra.android.GAND.GloftHAWX.Hawx");
    	}
    	catch (Exception e) 
        {
        }
    	
    	mGLView = null;    	
    	m_sInstance = null;    	    	
    }
    
    public static int GetPhoneLanguage()
    {
        // The match is on a prefix of the default locale's language code; for example "pt" gives
        // 6, and an unlisted code such as "ru" falls back to 0, the same as English.
        System.out.println("Phone Language: " + java.util.Locale.getDefault().getLanguage());
		
		//langs: "en", "fr", "it", "de", "es", "ja", "pt"
        
        if(java.util.Locale.getDefault().getLanguage().startsWith("en"))        
            return  0; //LANG_EN;        
        else if(java.util.Locale.getDefault().getLanguage().startsWith("fr"))        
            return  1; //LANG_FR;        
        else if(java.util.Locale.getDefault().getLanguage().startsWith("de"))        
            return  2; //LANG_GE;
        else if(java.util.Locale.getDefault().getLanguage().startsWith("it"))        
            return  3; //LANG_IT;
        else if(java.util.Locale.getDefault().getLanguage().startsWith("es"))        
            return  4; //LANG_SP;
        else if(java.util.Locale.getDefault().getLanguage().startsWith("ja"))        
            return  5; //LANG_JA;
        else if(java.util.Locale.getDefault().getLanguage().startsWith("pt"))        
            return  6; //LANG_PO;
        else
        	return 0;
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) 
	{   
		// Every key goes to native; returning false for volume up, volume down and camera leaves
		// those keys to the system, while all other keys are consumed.
		nativeOnKeyDown(keyCode);
		return ((keyCode != KeyEvent.KEYCODE_VOLUME_UP) && (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) && (keyCode != KeyEvent.KEYCODE_CAMERA));
	}    
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) 
	{   
		nativeOnKeyUp(keyCode);
		return ((keyCode != KeyEvent.KEYCODE_VOLUME_UP) && (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) && (keyCode != KeyEvent.KEYCODE_CAMERA));
	}    
    
    private native static void nativeAccelerator(float x, float y, float z);
    private native static void nativeOrientation(float x, float y, float z);
    private native static void nativeOnKeyDown(int keyCode); 
    private native static void nativeOnKeyUp(int keyCode);
    
    public native static void nativeInit(int i);

        
    public static void Pause() 
    {
    	// Starts the home screen, which sends the game to the background.
    	final Intent myIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);      
    	GameRenderer.mContext.startActivity(myIntent);
    }
	
    public static void launchGLLive()
	{
    	// The language extra is always 0 here; both extras go to GLiveMain unchanged.
    	int lang = 0;
    	Intent myIntent = new Intent(GameRenderer.mContext,GLiveMain.class);   
    	myIntent.putExtra("language", lang);
    	myIntent.putExtra("gginame", "24749");
    	GameRenderer.mContext.startActivity(myIntent);
	}
}
