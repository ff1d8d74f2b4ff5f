/*
 * Shows a playback status panel whose progress bar follows the player's position and buffer level,
 * with a text field showing the buffer percentage. Built from XML, the view itself is the panel
 * and is shown by changing its visibility; built in code, its layout is inflated into a
 * PopupWindow placed just below the anchor view. setMediaPlayer and setAnchorView must come before
 * show, which returns early without an anchor attached to a window. A Handler drives it:
 * SHOW_PROGRESS refreshes the bar roughly once per playback second while shown and not dragging,
 * and FADE_OUT hides it after the timeout.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvavia.cn.anqing.R;

import io.vov.utils.Log;
import io.vov.utils.StringUtils;

public class MediaStatusShowwer extends FrameLayout {
	/**
	 * Milliseconds before the panel hides itself after show().
	 */
	private static final int sDefaultTimeout = 3000;
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;

	private MediaController.MediaPlayerControl pPlayer;
	private Context pContext;
	private PopupWindow pWindow;
	private ProgressBar showProgress;
	private TextView showPer;
	private TextView showFig;
	private View pAnchor;
	private View pRoot;
	private boolean pShowing;
	private boolean pDragging;
	/**
	 * While true, each drag step seeks immediately and the music stream is muted during the drag;
	 * when false, the seek happens only on release.
	 */
	private boolean pInstantSeeking = true;
	private boolean pFromXml = false;
	/**
	 * Player duration in ms saved on each refresh; used to turn a 0–1000 bar value back into a
	 * position.
	 */
	private long pDuration;
	private int pAnimStyle;
	private OutlineTextView pInfoView;

	private AudioManager mAM;

	public MediaStatusShowwer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Setting the root to the view itself lets onFinishInflate find the XML children under it.
		pRoot = this;
		pFromXml = true;
		initController(context);
	}

	public MediaStatusShowwer(Context context) {
		super(context);
		if (!pFromXml && initController(context))
			initFloatingWindow();

	}

	private boolean initController(Context context) {
		pContext = context;
		mAM = (AudioManager) pContext.getSystemService(Context.AUDIO_SERVICE);
		return true;
	}

	@Override
	public void onFinishInflate() {
		if (pRoot != null)
			initControllerView(pRoot);
	}

	private void initFloatingWindow() {
		pWindow = new PopupWindow(pContext);
		pWindow.setFocusable(false);
		pWindow.setBackgroundDrawable(null);
		pWindow.setOutsideTouchable(true);
		pAnimStyle = android.R.style.Animation;
	}

	public void setAnchorView(View view) {
		pAnchor=view;
		if (!pFromXml) {
			removeAllViews();
			// Inflating with this as root attaches the layout to this view and returns it, so this
			// view becomes the popup's content.
			pRoot = makeControllerView();
			pWindow.setContentView(pRoot);
			pWindow.setWidth(LayoutParams.MATCH_PARENT);
			pWindow.setHeight(LayoutParams.WRAP_CONTENT);
		}
		initControllerView(pRoot);
	}

	protected View makeControllerView() {
		return ((LayoutInflater) pContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.mediastatusshowwer, this);
	}

	private void initControllerView(View v) {
		showPer = (TextView) v.findViewById(R.id.showper);
		showFig=(TextView) v.findViewById(R.id.showfag);
		showProgress = (ProgressBar) v.findViewById(R.id.showbar);
		if (showProgress != null) {
			if (showProgress instanceof SeekBar) {
				SeekBar seeker = (SeekBar) showProgress;
				seeker.setOnSeekBarChangeListener(mSeekListener);
				seeker.setThumbOffset(1);
			}
			// The bar works in thousandths of the duration, which the seek and refresh arithmetic
			// both assume.
			showProgress.setMax(1000);
		}
	}

	public void setMediaPlayer(MediaController.MediaPlayerControl player) {
		pPlayer = player;
	}

	public void show() {
		show(sDefaultTimeout);
	}

	public void setAnimationStyle(int animationStyle) {
		pAnimStyle = animationStyle;
	}

	public void show(int timeout) {

		if (!pShowing && pAnchor != null) {
			// No window token means the anchor is not attached yet; returning here also skips
			// scheduling the fade.
			if (pAnchor.getWindowToken() == null)
				return;
			if(showFig!=null)
				showFig.requestFocus();

			if (pFromXml)
				setVisibility(View.VISIBLE);
			else {
				int[] anchorPos = new int[2];
				pAnchor.getLocationOnScreen(anchorPos);

				// place the window just below the anchor view
				Rect anchorRect = new Rect(anchorPos[0], anchorPos[1],
						anchorPos[0] + pAnchor.getWidth(), anchorPos[1]
								+ pAnchor.getHeight());

				pWindow.setAnimationStyle(pAnimStyle);
				pWindow.showAtLocation(pAnchor, Gravity.NO_GRAVITY,
						anchorRect.left, anchorRect.bottom);
			}
			pShowing = true;
			pHandler.sendEmptyMessage(SHOW_PROGRESS);
		}
		// A timeout of 0 keeps it visible until hide is called. Any other timeout restarts the fade
		// timer, also when it is already showing.
		if (timeout != 0) {
			pHandler.removeMessages(FADE_OUT);
			pHandler.sendMessageDelayed(pHandler.obtainMessage(FADE_OUT),
					timeout);
		}
	}

	public boolean isShowing() {
		return pShowing;
	}

	public void hide() {
		if (pAnchor == null)
			return;

		if (pShowing) {
			try {
				pHandler.removeMessages(SHOW_PROGRESS);
				if (pFromXml)
					setVisibility(View.GONE);
				else
					pWindow.dismiss();
			} catch (IllegalArgumentException ex) {
				Log.d("MediaController already removed");
			}
			pShowing = false;
		}
	}

	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar bar) {
			pDragging = true;
			// An hour-long timeout keeps the panel up for the whole drag; onStopTrackingTouch
			// restores the normal timeout.
			show(3600000);
			pHandler.removeMessages(SHOW_PROGRESS);
			if (pInstantSeeking)
				mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);
			if (pInfoView != null) {
				pInfoView.setText("");
				pInfoView.setVisibility(View.VISIBLE);
			}
		}

		public void onProgressChanged(SeekBar bar, int progress,
				boolean fromuser) {
			if (!fromuser)
				return;
			// E.g. duration 200000 ms and progress 250 give 50000 ms.
			long newposition = (pDuration * progress) / 1000L;
			String time = StringUtils.generateTime(newposition);
			if (pInstantSeeking)
				pPlayer.seekTo(newposition);
			if (pInfoView != null)
				pInfoView.setText(time);
		}

		public void onStopTrackingTouch(SeekBar bar) {
			if (!pInstantSeeking)
				pPlayer.seekTo((pDuration * bar.getProgress()) / 1000L);
			if (pInfoView != null) {
				pInfoView.setText("");
				pInfoView.setVisibility(View.GONE);
			}
			show(sDefaultTimeout);
			pHandler.removeMessages(SHOW_PROGRESS);
			// Unmutes even when pInstantSeeking is false.
			mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
			pDragging = false;
			// Progress refresh resumes one second after release, giving a seek time to settle
			// before the bar reads the position again.
			pHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
		}
	};

	private Handler pHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			long pos;
			switch (msg.what) {
			case FADE_OUT:
				hide();
				break;
			case SHOW_PROGRESS:
				pos = setProgress();
				if (!pDragging && pShowing) {
					msg = obtainMessage(SHOW_PROGRESS);
					// Aims at the next whole second of playback, e.g. position 12300 ms gives a
					// 700 ms delay.
					sendMessageDelayed(msg, 1000 - (pos % 1000));
				}
				break;
			}
		}
	};

	private long setProgress() {
		// Returning 0 while dragging keeps the bar where the user's finger put it.
		if (pPlayer == null || pDragging)
			return 0;
		long position = pPlayer.getCurrentPosition();
		long duration = pPlayer.getDuration();
		if (showProgress != null) {
			if (duration > 0) {
				// use long to avoid overflow
				long pos = 1000L * position / duration;
				showProgress.setProgress((int) pos);
			}
			int percent = pPlayer.getBufferPercentage();
			// Scales the 0–100 buffer percentage to the bar's 0–1000 range.
			showProgress.setSecondaryProgress(percent * 10);
			showFig.setText(String.valueOf(percent));
		}
		pDuration = duration;
		return position;
	}
}
