/*
 * Hosts the game's OpenGL view: it installs a GameRenderer and forwards touch input to native code
 * as a state (1 down, 0 up, 2 move), integer coordinates and a pointer id. Pausing stops all
 * sounds before pausing the native side, and resuming resumes the native side. onSizeChanged
 * stores the view size in static fields, which GameRenderer.onSurfaceCreated polls before it
 * starts native initialisation.
 */
package com.solsatra.android.GAND.GloftHAWX.Hawx;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.MotionEvent;

public class GameGLSurfaceView extends GLSurfaceView
{
    /**
     * The value -1 means no size has been reported yet; the renderer's GL thread keeps sleeping
     * until both fields change.
     */
    public static int mDevice_W = -1;
    public static int mDevice_H = -1;
	
    GameRenderer mRenderer;
	
    public GameGLSurfaceView(Context context) 
    {
    	super(context);
    	mRenderer = new GameRenderer(context);
    	
        setRenderer(mRenderer);
    }
    
    private static native void nativeOnTouch(int touchState, int x, int y, int pointerId);

    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
    	String Menufaturer = Build.MANUFACTURER;
    	String Model       = Build.MODEL;
    	
    	// On these two HTC models only the primary pointer is reported, always with id 0; every
    	// other device takes the multi-touch path below.
    	if(Menufaturer.equals("HTC") && (Model.equals("Nexus One") || Model.equals("HTC Desire")) )
    	{
        	int x = (int)event.getX();
            int y = (int)event.getY();
            // Other actions, including secondary pointer down or up, are dropped on this path.
            switch(event.getAction())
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
    	}
    	else
    	{
	        int action = event.getAction();
	        final int actionCode = action & MotionEvent.ACTION_MASK;
	        int pointerCount = event.getPointerCount();
	        // This is the index of the pointer that changed, not its id: getX/getY read it, and the
	        // pointer's id at that index is passed on.
	        int ptrID = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
	    
	        // A full ACTION_UP reports each pointer still in the event as released, using its real
	        // id.
	        if (action == MotionEvent.ACTION_UP) 
	        {
	        	for(int i = 0; i < pointerCount; i++)
	        	{    		
	        		int id = event.getPointerId(i);
	        		nativeOnTouch(0,(int)event.getX(i), (int)event.getY(i), id);
	        	}
	        }
	        
	        if (action == MotionEvent.ACTION_DOWN) 
	        {
	        	// ACTION_DOWN passes the coordinates at index 0 with id 0, not the id read from
	        	// the event.
	        	nativeOnTouch(1,(int)event.getX(0), (int)event.getY(0), 0);    			
	        }
	        
	        if (action == MotionEvent.ACTION_MOVE) 
	        {
	        	for(int i = 0; i < pointerCount; i++)
	        	{    	    		
	        		int id = event.getPointerId(i);
	        		nativeOnTouch(2,(int)event.getX(i), (int)event.getY(i),id);
	        	}    			
	        }
	        
	            // The masked code matches a secondary pointer at any index; ptrID picks its
	            // coordinates and id.
	            if( actionCode== MotionEvent.ACTION_POINTER_UP) 
	            {			
	        		nativeOnTouch(0,(int)event.getX(ptrID), (int)event.getY(ptrID), event.getPointerId(ptrID));  					
	        }
	    
	        if( actionCode== MotionEvent.ACTION_POINTER_DOWN)
	        {    		
	        	nativeOnTouch(1,(int)event.getX(ptrID), (int)event.getY(ptrID), event.getPointerId(ptrID));    		
	        }   
	
    	}
    	// Returning true for every event, including ACTION_DOWN, keeps the view receiving the
    	// gesture's later move and up events.
    	return true;
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	// Sounds are stopped before the native side is told to pause.
    	GLMediaPlayer.stopAllSounds();
        nativePause();
    }

	private static native void nativePause();
	
    @Override
    public void onResume() {
    	super.onResume();
        nativeResume();  
        
    }
    
    private static native void nativeResume();
    
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) 
    {
        mDevice_W = w;
        mDevice_H = h;
    }	
}
