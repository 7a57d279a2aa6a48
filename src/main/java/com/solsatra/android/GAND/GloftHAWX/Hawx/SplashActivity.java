package com.solsatra.android.GAND.GloftHAWX.Hawx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends Activity
{
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
				
	    try { 
	        // This sleeps the UI thread for 5 seconds inside onCreate, so nothing is drawn during
	        // that time.
	        Thread.currentThread().sleep(5000); 
	    } catch (Exception e) {	    	
	    }
	    
		Intent intent = new Intent(this, GameInstaller.class);
		
		SplashActivity.this.startActivity(intent);
			SplashActivity.this.finish();
	}
	
}
