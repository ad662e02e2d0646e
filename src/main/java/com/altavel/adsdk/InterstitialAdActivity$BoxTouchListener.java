package com.altavel.adsdk;

import android.view.MotionEvent;
import android.view.View;

class InterstitialAdActivity$BoxTouchListener implements View.OnTouchListener{
	private final InterstitialAdActivity activity;

	InterstitialAdActivity$BoxTouchListener(InterstitialAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
			// Cleared on every touch event. A following click sets it again.
			activity.boxClick.set(false);
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	activity.dx = event.getX();
            	activity.dy = event.getY();  
                break;
            case MotionEvent.ACTION_UP:
            // MOVE also overwrites the up point, so it ends at the last position seen.
            case MotionEvent.ACTION_MOVE:
            	activity.ux=event.getX();
            	activity.uy = event.getY();
                break;
            default:
            	break;
            }
            // Returns false so the click listener still gets the gesture.
            return false;
		}
	}
