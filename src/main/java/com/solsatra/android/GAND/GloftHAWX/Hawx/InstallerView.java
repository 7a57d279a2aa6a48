/*
 * Draws the installer's screens and turns touches into button actions, all driven by the static
 * state held in GameInstaller. The caller feeds loadMenu increasing step numbers to load the
 * sprites and sounds, and step 100 records the button size. Each frame, updateMenu hit-tests the
 * buttons for the current mState, sets the highlight flags that drawBackGround reads, and returns
 * an action code. onDraw picks the background, title and buttons for the same state, and repaint
 * gets a redraw through the handler. Sounds live in a static array of three MediaPlayers that is
 * rebuilt when window focus returns and released when it is lost.
 */
package com.solsatra.android.GAND.GloftHAWX.Hawx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.Vector;

public class InstallerView extends View {

	/**
	 * Set by the constructor and cleared by freeResources; loadSounds passes it to
	 * MediaPlayer.create.
	 */
	static public GameInstaller mContext = null;
	/**
	 * Written only by onSizeChanged, so these stay 0 until the first layout; every button, text
	 * and bar position below is derived from them.
	 */
	static public int mWidth = 0;
	static public int mHeight = 0;
	
	// Images
	private ASprite m_solsatra_logo;
	private ASprite m_interface_menu = null;
	private ASprite m_font_menu;
	/**
	 * Size of frame 8 of the interface sprite, stored by loadMenu(100). Until then both are 0, so
	 * every hit box in updateMenu has zero size and the button labels sit on the button's left
	 * edge.
	 */
	public static int button_width = 0;
	public static int button_height = 0;
	
	/**
	 * Written by updateMenu and read by drawBackGround, which paints frame 9 for a highlighted
	 * button and frame 8 otherwise.
	 */
	public boolean isYesButtonHighlighted = false;
	public boolean isNoButtonHighlighted = false;
	public boolean isCancelButtonHighlighted = false;
	
	/**
	 * Output array reused by drawLoadingBar for GetFrameRect; it reads index 2 as the width and
	 * index 3 as the height.
	 */
	int[] rect = new int[4];

	/**
	 * repaint posts a message here, so invalidate runs on the thread whose Looper this Handler was
	 * bound to when the view was built, not on the thread that called repaint.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			invalidate();
		}
	};

	Vector<String> mLog = new Vector<String>();
	String mTask = new String();
	int mStep;
	int mMaxStep;
	private Paint mPaint;
	/**
	 * Indexed by the three constants below, and null whenever the sounds are unloaded.
	 */
	public static MediaPlayer[] m_mediaPlayer;
	private static final int MUSIC_INDEX = 0;
	private static final int BACK_SOUND_INDEX = 1;
	private static final int CONFIRM_SOUND_INDEX = 2;
	/**
	 * Widest fill drawn so far, which keeps the download bar from shrinking; only the constructor
	 * resets it.
	 */
	int m_PrevFillLevel;
	
	public InstallerView(GameInstaller context) {
		super(context);

		mContext = context;
		setFocusable(true);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(5);
		mPaint.setTypeface(Typeface.SERIF);
		m_PrevFillLevel = 0;
	}

	/**
	 * Kept apart from loadMenu; onDraw checks for null, so the logo state can draw before this is
	 * called.
	 */
	public void loadSolsatraLogo() {
		m_solsatra_logo = new ASprite();
		m_solsatra_logo.Load(R.raw.solsatra_logo);
	}

	/**
	 * return true if load finished, false otherwise.
	 */
	public boolean loadMenu(int step) {
		// Steps 0 to 2 each load one resource and return false. Other values below 100 do nothing,
		// and only 100 returns true. Step 100 reads frame 8 of m_interface_menu, so it needs step
		// 0 to have run first.
		switch (step) {
		case 0:
			m_interface_menu = new ASprite();
			m_interface_menu.Load(R.raw.interface_menu);
			break;
		case 1:
			m_font_menu = new ASprite();
			m_font_menu.Load(R.raw.font_menu);
			break;
		case 2:
			loadSounds();
			break;
		case 100:
			button_width  = m_interface_menu.GetFrameWidth(8);
			button_height = m_interface_menu.GetFrameHeight(8);
			return true;
		}

		return false;
	}

	/**
	 * A touch only yields an action on release over a button. cleanTouch then consumes it so the
	 * next poll does not return the same action again. Every rectangle here matches a button that
	 * drawBackGround paints.
	 */
	public int updateMenu() {
		
		// The single Cancel button sits at (mWidth/2 - 85, mHeight/2 + 145); on an 800x480 view
		// that is (315, 385).
		if (GameInstaller.mState == GameInstaller.STATE_WATTING_FOR_WIFI) {
			// single cancel button
			if (mContext.isTouchOver((mWidth >> 1) - 85, (mHeight >> 1) + 145, button_width, button_height)) {
				isNoButtonHighlighted = true;
				if (GameInstaller.isTouchReleased()){
					playSound(BACK_SOUND_INDEX);
					GameInstaller.cleanTouch();
					return GameInstaller.ACTION_CANCEL;
				}
			} else {
				// Leaving the button clears every flag, so the button is drawn unhighlighted on
				// the next frame.
				isYesButtonHighlighted = false;
				isNoButtonHighlighted = false;
				isCancelButtonHighlighted = false;
			}
		} else if (GameInstaller.mState == GameInstaller.STATE_NO_WIFI) {
			// network selection: wifi / mobile / cancel
			if (mContext.isTouchOver((mWidth >> 1) - 285, (mHeight >> 1) + 145, button_width, button_height)) {
				// Three buttons start 200 px apart, at -285, -85 and +115 from the centre (115,
				// 315 and 515 at width 800). Each branch clears the other two flags so that only
				// one is ever lit.
				isYesButtonHighlighted = true;
				isNoButtonHighlighted = isCancelButtonHighlighted = false;

				if (GameInstaller.isTouchReleased()) {
					playSound(CONFIRM_SOUND_INDEX);
					GameInstaller.cleanTouch();
					GLDebug.debugMessage( GLDebug.LOG_WARN, "updateMenu","ACTION_YES");
					return GameInstaller.ACTION_YES;
				}
			} else if (mContext.isTouchOver((mWidth >> 1) - 85, (mHeight >> 1) + 145, button_width, button_height)) {
				isNoButtonHighlighted = true;
				isYesButtonHighlighted = isCancelButtonHighlighted = false;
				if (GameInstaller.isTouchReleased()) {
					playSound(CONFIRM_SOUND_INDEX);
					GameInstaller.cleanTouch();
					GLDebug.debugMessage( GLDebug.LOG_WARN, "updateMenu","ACTION_NO");
					return GameInstaller.ACTION_NO;
				}
			} else if (mContext.isTouchOver((mWidth >> 1) + 115, (mHeight >> 1) + 145, button_width, button_height)) {
				isCancelButtonHighlighted = true;
				isYesButtonHighlighted = isNoButtonHighlighted = false;
				if (GameInstaller.isTouchReleased()) {
					playSound(BACK_SOUND_INDEX);
					GameInstaller.cleanTouch();
					GLDebug.debugMessage( GLDebug.LOG_WARN, "updateMenu","ACTION_CANCEL");
					return GameInstaller.ACTION_CANCEL;
				}
			}
			else
			{
				isYesButtonHighlighted = false;
				isNoButtonHighlighted = false;
				isCancelButtonHighlighted = false;
			}
		} else if (GameInstaller.mState == GameInstaller.STATE_CHECK_PIRACY || GameInstaller.mState == GameInstaller.STATE_PIRACY_ERROR) {
			// single OK button
			if (mContext.isTouchOver( (mWidth>>1) - 85, (mHeight>>1) + 145, button_width, button_height)) {
				// One OK button at the same spot as the waiting state's Cancel; it reports
				// ACTION_YES.
				isYesButtonHighlighted = true;
				if (GameInstaller.isTouchReleased()) {
					playSound(CONFIRM_SOUND_INDEX);
					GameInstaller.cleanTouch();
					GLDebug.debugMessage( GLDebug.LOG_WARN, "updateMenu","ACTION_YES");
					return GameInstaller.ACTION_YES;
				}
			} else {
				isYesButtonHighlighted = false;
			}
		} else {
			// Two-button layout: Yes at mWidth/4 - 15 and No at mWidth/2 + 55, that is 185 and 455
			// at width 800. These branches return NO_ACTION themselves instead of falling through.
			if (mContext.isTouchOver( (mWidth >> 2) - 35 + 20, (mHeight >> 1) + 145, button_width, button_height)) {
				isYesButtonHighlighted = true;
				isNoButtonHighlighted = false;
				if (GameInstaller.isTouchReleased()) {
					playSound(CONFIRM_SOUND_INDEX);
					GameInstaller.cleanTouch();
					GLDebug.debugMessage( GLDebug.LOG_WARN, "updateMenu","ACTION_YES");
					return GameInstaller.ACTION_YES;
				}
				return GameInstaller.NO_ACTION;
			} else if (mContext.isTouchOver( (mWidth >> 1) + 55, (mHeight >> 1) + 145, button_width, button_height)) {
				isNoButtonHighlighted = true;
				isYesButtonHighlighted = false;
				if (GameInstaller.isTouchReleased()) {
					playSound(BACK_SOUND_INDEX);
					GameInstaller.cleanTouch();
					GLDebug.debugMessage( GLDebug.LOG_WARN, "updateMenu","ACTION_NO");
					return GameInstaller.ACTION_NO;
				}
				return GameInstaller.NO_ACTION;
			} else {
				isYesButtonHighlighted = false;
				isNoButtonHighlighted = false;
				isCancelButtonHighlighted = false;
				return GameInstaller.NO_ACTION;
			}
		}

		return GameInstaller.NO_ACTION;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int stringIndex = 0;
		// States with no case here draw nothing in this method.
		switch (GameInstaller.mState) {
		case GameInstaller.STATE_SEARCH_WIFI:
		case GameInstaller.STATE_FIND_WIFI:
			drawBackGround(canvas, false, true, false);
			// The title wraps to half the view width and is drawn centred, a third of the way down
			// plus 30 px. Every text draw in this class is followed by SetSubString(-1, -1).
			m_font_menu.WrapText(GameInstaller.mTitleString,
					GameInstaller.mTitleString.length(), getWidth() / 2);
			m_font_menu.DrawWrap(canvas, GameInstaller.mTitleString,
					(mWidth >> 1), mHeight / 3 + 30, 0, -1, 1, 0, mPaint);
			m_font_menu.SetSubString(-1, -1);
			break;
		case GameInstaller.STATE_NO_WIFI:
		case GameInstaller.STATE_DOWNLOAD_FILES_QUESTION:
		case GameInstaller.STATE_ERROR:
		case GameInstaller.STATE_EXIT_QUESTION:
		case GameInstaller.STATE_SOLVE_ERROR:
		case GameInstaller.STATE_NO_DATA_CONNECTION_FOUND:
		case GameInstaller.STATE_CONFIRM_3G:
		case GameInstaller.STATE_CONFIRM_WATTING_FOR_WIFI:
		case GameInstaller.STATE_WATTING_FOR_WIFI:
		case GameInstaller.STATE_ERROR_WIFI_SECURITY:
		case GameInstaller.STATE_AIRPLANE_MODE_ENABLE:
			// These question and error states ask drawBackGround for buttons; which buttons
			// appear, and their labels, depend on mState there.
			drawBackGround(canvas, false, true, true);
			m_font_menu.WrapText(GameInstaller.mTitleString,
					GameInstaller.mTitleString.length(), getWidth() / 2);
			m_font_menu.DrawWrap(canvas, GameInstaller.mTitleString,
					(mWidth >> 1), mHeight / 3 + 30, 0, -1, 1, 0, mPaint);
			m_font_menu.SetSubString(-1, -1);

			break;
		case GameInstaller.STATE_SOLSATRA_LOGO:
			// The logo is frame 0, centred on black; it is skipped if loadSolsatraLogo has not
			// run.
			canvas.drawColor(Color.BLACK);
			if (m_solsatra_logo != null)
				m_solsatra_logo.PaintFrame(canvas, 0, (mWidth >> 1),
						(mHeight >> 1), 0, 0, 0, mPaint);
			break;
		case GameInstaller.STATE_LANGUAGE_SELECTION:
		case GameInstaller.STATE_CHECK_EXTERNAL_STORAGE:
			canvas.drawColor(Color.BLACK);
			break;
		case GameInstaller.STATE_DOWNLOAD_FILES:
			drawBackGround(canvas, false, true, false);
			m_font_menu.WrapText(GameInstaller.mTitleString,
					GameInstaller.mTitleString.length(), getWidth() / 2);
			m_font_menu.DrawWrap(canvas, GameInstaller.mTitleString,
					(mWidth >> 1), mHeight / 3 + 30, 0, -1, 1, 0, mPaint);
			
			m_font_menu.SetSubString(-1, -1);

			// Any other substate leaves stringIndex at 0.
			if ((GameInstaller.mSubstate == GameInstaller.SUBSTATE_DOWNLOAD_CREATE_CLIENT) || (GameInstaller.mSubstate == GameInstaller.SUBSTATE_CHECK_MASTER_FILE))
				stringIndex = GameInstaller.getLangStringIndex(R.string.DOWNLOADING_INITIALIZING);
			else if (GameInstaller.mSubstate == GameInstaller.SUBSTATE_DOWNLOAD_DOWNLOAD_FILE)
				stringIndex = GameInstaller.getLangStringIndex(R.string.DOWNLOADING_DOWNLOAD_FILES);

			m_font_menu.DrawString(canvas, GLResLoader.getString(stringIndex,mContext) , (mWidth >> 1), (mHeight >> 1) + 50, 3, mPaint);
			m_font_menu.SetSubString(-1, -1);
			// The bar appears only while files are actually downloading, using the byte counts
			// kept by GameInstaller.
			if (GameInstaller.mSubstate == GameInstaller.SUBSTATE_DOWNLOAD_DOWNLOAD_FILE) {
				drawLoadingBar(canvas, GameInstaller.m_iDownloaded,
						GameInstaller.m_iTotalDownload);
			}
			break;
		case GameInstaller.STATE_DOWNLOAD_FILES_SUCCESFUL:
			drawBackGround(canvas, false, true, false);
			m_font_menu.WrapText(GameInstaller.mTitleString,
					GameInstaller.mTitleString.length(), getWidth() / 2);
			m_font_menu.DrawWrap(canvas, GameInstaller.mTitleString,
					(mWidth >> 1), mHeight / 3 + 30, 0, -1, 1, 0, mPaint);
			m_font_menu.SetSubString(-1, -1);
			break;
		// With buttons on, drawBackGround gives this state its single OK button.
		case GameInstaller.STATE_PIRACY_ERROR:
			drawBackGround(canvas, false, true, true);
			m_font_menu.WrapText(GameInstaller.mTitleString,
					GameInstaller.mTitleString.length(), getWidth() / 2);
			m_font_menu.DrawWrap(canvas, GameInstaller.mTitleString,
					(mWidth >> 1), mHeight / 3 + 30, 0, -1, 1, 0, mPaint);
			m_font_menu.SetSubString(-1, -1);
			break;
		}
	}

	/**
	 * Frame 0 is the full background, frame 4 the hint panel, frame 7 the text window, and frames
	 * 8 and 9 the plain and highlighted buttons. Labels default to Yes, No and Cancel and are
	 * swapped per state. Most are centred using button_width/2, 20 px below the button's top.
	 */
	private void drawBackGround(Canvas canvas, boolean hasHints, boolean hasWindow, boolean hasButtons) {
		if (m_interface_menu != null) {
			m_interface_menu.PaintFrame(canvas, 0, 0, 0, 0, 0, 0, mPaint);
			if (hasHints)
				m_interface_menu.PaintFrame(canvas, 4, mWidth / 5, mHeight / 5,
						0, 0, 0, mPaint);
			if (hasWindow)
				m_interface_menu.PaintFrame(canvas, 7, (mWidth >> 2) - 35,
						(mHeight >> 2) + 42, 0, 0, 0, mPaint);
			if (hasButtons) {
				int lYes = R.string.YES;
				int lNo = R.string.NO;
				int lCancel = R.string.CANCEL;
				if (GameInstaller.mState == GameInstaller.STATE_WATTING_FOR_WIFI) {
					m_interface_menu.PaintFrame(canvas, isNoButtonHighlighted?9:8,(mWidth>>1) - 85, (mHeight>>1) + 145, 0, 0, 0, mPaint);
   		        m_font_menu.DrawString(canvas,GLResLoader.getString(GameInstaller.getLangStringIndex(lCancel),mContext),
   		        	((mWidth>>1) -85) + (button_width>>1),(mHeight>>1) + 145 + 20,3,mPaint);
   		        m_font_menu.SetSubString(-1, -1);
				}
				else if (GameInstaller.mState == GameInstaller.STATE_NO_WIFI) {
					lYes = R.string.WIFI;
					lNo = R.string.S_3G;
					lCancel = R.string.CANCEL;
					
					m_interface_menu.PaintFrame(canvas, isYesButtonHighlighted?9:8,(mWidth>>1) -285, (mHeight>>1) + 145, 0, 0, 0, mPaint);
					m_font_menu.DrawString(canvas, GLResLoader.getString(GameInstaller.getLangStringIndex(lYes),mContext),
   		        	((mWidth>>1) -285) + (button_width>>1),(mHeight>>1) + 145 + 20,3,mPaint);
					m_font_menu.SetSubString(-1, -1);
					
	                m_interface_menu.PaintFrame(canvas, isNoButtonHighlighted?9:8,(mWidth>>1) -85, (mHeight>>1) + 145, 0, 0, 0, mPaint);
	                // The middle label reads "4G" when the active network is WiMAX, and the 3G
	                // string otherwise, including when no network is active and
	                // getActiveNetworkInfo returns null.
	                ConnectivityManager mConnectivityManager = (ConnectivityManager) GameInstaller.m_sInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
	                NetworkInfo mNetInfo = mConnectivityManager.getActiveNetworkInfo();
	        		if(mNetInfo!=null && mNetInfo.getType() == ConnectivityManager.TYPE_WIMAX){
	            	   m_font_menu.DrawString(canvas,"4G",((mWidth>>1) -85)+ (button_width>>1),(mHeight>>1) + 145 + 20,3,mPaint);
	        		}else{
	        	       m_font_menu.DrawString(canvas,GLResLoader.getString(GameInstaller.getLangStringIndex(lNo),mContext),
	        		   ((mWidth>>1) -85)+ (button_width>>1),(mHeight>>1) + 145 + 20,3,mPaint);
	        		}
	        		
	        		m_font_menu.SetSubString(-1, -1);
	                
	                m_interface_menu.PaintFrame(canvas, isCancelButtonHighlighted?9:8,(mWidth>>1) + 115, (mHeight>>1) + 145, 0, 0, 0, mPaint);
	                m_font_menu.DrawString(canvas,GLResLoader.getString(GameInstaller.getLangStringIndex(lCancel),mContext),
	                    ((mWidth>>1) +115) + (button_width>>1),(mHeight>>1) + 145 + 20,3,mPaint);
					m_font_menu.SetSubString(-1, -1);
					
					
				}
				else if (GameInstaller.mState == GameInstaller.STATE_CHECK_PIRACY || GameInstaller.mState == GameInstaller.STATE_PIRACY_ERROR) {
					lYes = R.string.OK;
					m_interface_menu.PaintFrame(canvas,  isYesButtonHighlighted?9:8, (mWidth >> 1) - 85, (mHeight >> 1) + 145, 0, 0, 0, mPaint);

					m_font_menu.DrawString(canvas, GLResLoader.getString(GameInstaller.getLangStringIndex(lYes),mContext),
									(mWidth >> 1) - 85 + (button_width >> 1),
									(mHeight >> 1) + 145 + 20, 3, mPaint);
					m_font_menu.SetSubString(-1, -1);
				}
				else {
					// A missing external storage in STATE_ERROR or STATE_SOLVE_ERROR turns the
					// buttons into Retry and Cancel.
					if ((GameInstaller.mState == GameInstaller.STATE_ERROR || GameInstaller.mState == GameInstaller.STATE_SOLVE_ERROR) && GameInstaller.mStatus == GameInstaller.STATUS_NO_EXTERNAL_STORAGE_FOUND) {
						lYes = R.string.RETRY;
						lNo = R.string.CANCEL;
					}
					else if (GameInstaller.mState == GameInstaller.STATE_CONFIRM_3G) {
						lYes = R.string.CONTINUE;
						lNo = R.string.CANCEL;
					}
					
					// In this layout the labels are offset by a fixed 90 px rather than by half
					// the button width.
					m_interface_menu.PaintFrame(	canvas, isYesButtonHighlighted?9:8, (mWidth >> 2) - 35 + 20, (mHeight >> 1) + 145, 0, 0, 0, mPaint);
					m_font_menu.DrawString(canvas, GLResLoader.getString(GameInstaller.getLangStringIndex(lYes),mContext),(mWidth >> 2) - 35 + 20 + 90, (mHeight >> 1) + 145 + 20, 3, mPaint);
					m_font_menu.SetSubString(-1, -1);

					m_interface_menu.PaintFrame(canvas, isNoButtonHighlighted?9:8, (mWidth >> 1) + 55, (mHeight >> 1) + 145, 0, 0, 0, mPaint);
					m_font_menu.DrawString(canvas, GLResLoader.getString(GameInstaller.getLangStringIndex(lNo),mContext),(mWidth >> 1) + 55 + 90, (mHeight >> 1) + 145 + 20, 3, mPaint);
					m_font_menu.SetSubString(-1, -1);
				}

			}
		}
	}

	/**
	 * Frame 1 is the track, and frame 3 is the fill, whose size comes from GetFrameRect. The fill
	 * width is barWidth * current / total; for example, 200 * 30 / 120 = 50. With total at 0 the
	 * float division gives Infinity or NaN, which the cast turns into Integer.MAX_VALUE or 0.
	 */
	private void drawLoadingBar(Canvas canvas, int current, int total) {
		if (m_interface_menu != null) {
			m_interface_menu.PaintFrame(canvas, 1, (mWidth >> 2) + 5, mHeight - 30, 0, 0,0, mPaint);
			m_interface_menu.GetFrameRect(rect, 3, (mWidth >> 2) + 5,mHeight - 30, 0, 0, 0);
			int barWidth = rect[2];
			int barHeight = rect[3];
			int pct = (int) (barWidth * ((float)current / (float)total));
			if (pct > m_PrevFillLevel)
				m_PrevFillLevel = pct;
			else
				pct = m_PrevFillLevel;
			
			// The fill frame is shifted left so that its right edge lands pct pixels past the
			// start. With a start of 205, barWidth 200 and pct 50: 204 - 150 = 54. The clamp stops
			// it moving right of the start when pct exceeds barWidth.
			int left = (mWidth >> 2) + 5 - 1 - (barWidth - pct);
			if (left > ((mWidth >> 2) + 5 - 1))
				left = (mWidth >> 2) + 5 - 1;
			// Clipping to pct pixels from the start limits what shows of frames 3 and 5.
			// overrideClip is false while those two are painted and set back to true before frame
			// 2.
			ASprite.setClip((mWidth >> 2) + 5, mHeight - 30,pct, barHeight);
			ASprite.overrideClip = false;
			m_interface_menu.PaintFrame(canvas, 3, left, mHeight - 30, 0, 0,0, mPaint);
			m_interface_menu.PaintFrame(canvas, 5, (mWidth >> 2) + 5 - 1 + pct,mHeight - 30, 0, 0, 0, mPaint);
			ASprite.overrideClip = true;
			m_interface_menu.PaintFrame(canvas, 2,(mWidth >> 2) + 5 - 1 + 1, mHeight - 30, 0, 0, 0, mPaint);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		GLDebug.debugMessage( GLDebug.LOG_WARN, "InstallerView onWindowFocusChanged","Focus "+hasWindowFocus);
		// Sounds are recreated first because losing focus released them.
		if (hasWindowFocus) {
			loadSounds();
			GameInstaller.isPaused = false;
			// Music restarts on regaining focus except before the installer runs (-1) and in the
			// logo, language, storage check and licence check states. Sounds are recreated first
			// because losing focus released them.
			if (GameInstaller.mState != -1 && GameInstaller.mState != GameInstaller.STATE_LANGUAGE_SELECTION
					&& GameInstaller.mState != GameInstaller.STATE_SOLSATRA_LOGO
					&& GameInstaller.mState != GameInstaller.STATE_CHECK_EXTERNAL_STORAGE
					&& GameInstaller.mState != GameInstaller.STATE_CHECK_PIRACY) {
				try {
					// If the music player is null or cannot be prepared, the exception is
					// swallowed and playSound still runs; its own try handles any further failure.
					m_mediaPlayer[MUSIC_INDEX].prepare();
				} catch (Exception ex) {
				}
				playSound(MUSIC_INDEX, true);
			}

		} else {
			// Players are stopped before release, and isPaused is raised for the installer while
			// the window lacks focus.
			stopAllSounds();
			unloadAllSounds();
			GameInstaller.isPaused = true;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		// All layout in this class is derived from these two values.
		mWidth = w;
		mHeight = h;
	}

	/**
	 * Can be called from any thread; the actual invalidate happens in the handler.
	 */
	public void repaint() {
		Message msg = handler.obtainMessage();
		handler.sendMessage(msg);
	}

	public void addLog(String info) {
		mLog.add(info);
	}

	public void setCurrentTask(String task) {
		mTask = task;
	}

	public void setProgress(int step, int max) {
		mMaxStep = max;
		mStep = step;
	}

	/**
	 * True for a release anywhere on the view. The touch is not cleaned here, so the caller is
	 * left to consume it.
	 */
	public boolean downloadSucces() {
		return GameInstaller.isTouchOver(0, 0, mWidth, mHeight)
				&& GameInstaller.isTouchReleased();
	}

	/**
	 * The logo may never have been loaded; freeASprite skips null sprites.
	 */
	public void freeResources() {
		mContext = null;
		mPaint= null;
		
		freeASprite(m_solsatra_logo);
		freeASprite(m_interface_menu);
		freeASprite(m_font_menu);		
	}
	
	public void freeASprite(ASprite sprite)
	{
		if (sprite != null)
			sprite.FreeAll();
	}
	
	/**
	 * Plays once, without looping; the two-argument overload repeats the video-logo check.
	 */
	public static void playSound(int index) {
		if (!GLMediaPlayer.VideoLogoPlaying)
			playSound(index, false);
	}

	/**
	 * Does nothing while the video logo plays or the sounds are unloaded, and ids outside 0 to 2
	 * are ignored.
	 */
	public static void playSound(int id, boolean repeat) {
		if (GLMediaPlayer.VideoLogoPlaying || m_mediaPlayer == null)
			return;
		if (id >= 0 && id < 3) {
			if (m_mediaPlayer[id] != null) {
				try {
					// A player that is playing or looping is stopped, and prepared again, before
					// start, so it plays from the beginning.
					if (m_mediaPlayer[id].isPlaying() || m_mediaPlayer[id].isLooping()) {
						m_mediaPlayer[id].stop();
						m_mediaPlayer[id].prepare();
					}

					// Looping is set on every call, so a sound that was looping stops looping once
					// it is replayed with repeat false.
					m_mediaPlayer[id].setVolume(1.0f, 1.0f);
					m_mediaPlayer[id].setLooping(repeat);
					m_mediaPlayer[id].start();
				} catch (Exception localException) {
					localException.printStackTrace();
				}
			}
		}
	}

	/**
	 * The music player is created in its own try, so a failure there still lets the effects load.
	 * MediaPlayer.create returns null when it cannot create a player, and playSound skips null
	 * entries.
	 */
	public static void loadSounds() {
		// The players of any previous array are released before it is replaced.
		unloadAllSounds();
		m_mediaPlayer = new MediaPlayer[3];
		for (int i = 0; i < 3; i++)
			m_mediaPlayer[i] = null;
		try {
			m_mediaPlayer[MUSIC_INDEX] = MediaPlayer.create(mContext,R.raw.m_menu);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		try {
			m_mediaPlayer[BACK_SOUND_INDEX] = MediaPlayer.create(mContext, R.raw.sfx_back);
			m_mediaPlayer[CONFIRM_SOUND_INDEX] = MediaPlayer.create(mContext, R.raw.sfx_confirm);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	/**
	 * Each player is released and the array set to null, so playSound and stopAllSounds return at
	 * once until loadSounds runs again.
	 */
	public static void unloadAllSounds() {
		if (m_mediaPlayer != null) {
			for (int i = 0; i < 3; i++) {
				if (m_mediaPlayer[i] != null) {
					try {
						m_mediaPlayer[i].release();
					} catch (Exception localException) {
						localException.printStackTrace();
					}
					m_mediaPlayer[i] = null;
				}
			}
			m_mediaPlayer = null;
		}
	}

	/**
	 * The players are kept for reuse, and any exception from stop is ignored.
	 */
	public static void stopAllSounds() {
		if (m_mediaPlayer != null)
			for (int i = 0; i < 3; i++)
				if (m_mediaPlayer[i] != null) {
					try {
						m_mediaPlayer[i].stop();
					} catch (Exception localException) {
					}
				}
	}
}
