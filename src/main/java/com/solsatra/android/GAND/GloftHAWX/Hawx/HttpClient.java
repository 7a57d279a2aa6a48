/*
 * Opens an HTTP connection for a URL and returns its response stream, logging and timing the
 * opening, connecting and loading steps. The connection is kept in a field, so the caller reads
 * the stream and then calls close or disconnect.
 */
package com.solsatra.android.GAND.GloftHAWX.Hawx;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpClient {

	HttpURLConnection conn;
	public static final int CONNECTION_TIME_OUT = 25000;
	
	public InputStream getInputStream(final String url) throws IOException, SocketTimeoutException
	{
		URL aURL = new URL (url);
		
		Utils.initTimer("Open Connection");
		Log.e("getInputStream", "conn = (HttpURLConnection) aURL.openConnection();");
		conn = (HttpURLConnection) aURL.openConnection();
		Log.e("getInputStream", "DONE !!! conn = (HttpURLConnection) aURL.openConnection();");
		Utils.endTimer("Open Connection");
		
		// This timeout is set before connect so that it applies. It bounds only the connect step,
		// at 25 s.
		conn.setConnectTimeout(CONNECTION_TIME_OUT);
		
		Utils.initTimer("connected time");
		Log.e("getInputStream", "conn.connect();");
		conn.connect();
		Log.e("getInputStream", "DONE !!! conn.connect();");
		Utils.endTimer("connected time");
		
		Utils.initTimer("Load time");
		Log.e("getInputStream", "InputStream is = conn.getInputStream();");
		InputStream is = conn.getInputStream(); 
		Log.e("getInputStream", "DONE !!! InputStream is = conn.getInputStream();");
		Utils.endTimer("Load time");
				
		return is;
	}
	
	/**
	 * Because the reference is cleared, calling close or disconnect again does nothing.
	 */
	public void close(){
		disconnect();
		conn = null;
	}

	public void disconnect(){
		if(conn != null)
			conn.disconnect();
	}
}
