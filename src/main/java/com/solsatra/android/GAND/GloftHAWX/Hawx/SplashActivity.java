package com.solsatra.android.GAND.GloftHAWX.Hawx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class SplashActivity extends Activity
{
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
				
		final Intent intent = new Intent(this, GameInstaller.class);

		// The 5 seconds pass on the main looper, not in onCreate, so the splash is drawn meanwhile.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				SplashActivity.this.startActivity(intent);
				SplashActivity.this.finish();
			}
		}, 5000);
	}
	
}
