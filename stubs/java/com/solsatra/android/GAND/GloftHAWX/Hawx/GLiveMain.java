package com.solsatra.android.GAND.GloftHAWX.Hawx;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the online-service sign-in screen, which is outside code: it shows the language and
 * game id that Hawx.launchGLLive gave it, and its Close button goes back to the game.
 */
public class GLiveMain extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView text = new TextView(this);
		text.setText("Online service stand-in\nlanguage: " + getIntent().getIntExtra("language", -1)
				+ "\ngginame: " + getIntent().getStringExtra("gginame"));
		layout.addView(text);

		Button close = new Button(this);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		layout.addView(close);
		setContentView(layout);
	}
}
