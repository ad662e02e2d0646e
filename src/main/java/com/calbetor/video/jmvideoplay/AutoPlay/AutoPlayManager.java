/*
 * A shared registry that chooses which registered player plays. autoPlay does nothing unless
 * setAutoPlay(true) was called and no pause is in effect. It then plays the chosen observer and
 * calls onVideoPause on every other one. Completion is tracked by observer hash code in a map that
 * changeVideoCurrentState fills.
 */
package com.calbetor.video.jmvideoplay.AutoPlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of the list players that play by themselves: autoPlay starts the shown player with the
 * largest visible height that has not played to its end, and drops the pending plays of the
 * others. pause suspends it until start; stop turns it off until a player turns it on again.
 */
public class AutoPlayManager {

    private static AutoPlayManager instance;

    private final List<AutoPlayObserver> observers = new ArrayList<>();
    /**
     * Keyed by hashCode; an observer with no entry counts as not completed.
     */
    private final Map<Integer, Boolean> completed = new HashMap<>();
    private boolean isAutoPlay;
    private boolean isPause;

    public static AutoPlayManager getInstance() {
        if (instance == null) {
            instance = new AutoPlayManager();
        }
        return instance;
    }

    public void add(AutoPlayObserver observer) {
        // Duplicates are ignored, so a player added twice is still asked only once per pass.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void remove(AutoPlayObserver observer) {
        observers.remove(observer);
    }

    public void setAutoPlay(boolean autoPlay) {
        isAutoPlay = autoPlay;
    }

    public void autoPlay(boolean autoPlay) {
        if (!isAutoPlay || isPause) {
            return;
        }
        // Stays null when nothing is shown or every shown player has completed, and then the loop
        // below pauses every observer.
        AutoPlayObserver best = null;
        for (AutoPlayObserver observer : observers) {
            // The strict greater-than keeps the earliest registered among equal heights; for
            // example, heights 300, 500, 500 pick the second observer.
            if (observer.isShow() && !Boolean.TRUE.equals(completed.get(observer.hashCode()))
                    && (best == null || observer.getShowHight() > best.getShowHight())) {
                best = observer;
            }
        }
        // Loops over a copy so that play or onVideoPause can add or remove observers without a
        // ConcurrentModificationException.
        for (AutoPlayObserver observer : new ArrayList<>(observers)) {
            if (observer == best) {
                observer.play(autoPlay);
            } else {
                observer.onVideoPause();
            }
        }
    }

    public void onVideoPause(AutoPlayObserver observer) {
        observer.onVideoPause();
    }

    public void onVideoPause() {
        for (AutoPlayObserver observer : new ArrayList<>(observers)) {
            observer.onVideoPause();
        }
    }

    public void pause() {
        isPause = true;
        onVideoPause();
    }

    public void start() {
        isPause = false;
        autoPlay(true);
    }

    public void stop() {
        isAutoPlay = false;
        // start cannot undo this, because it only clears isPause; setAutoPlay(true) must be called
        // again.
        onVideoPause();
    }

    /**
     * Records whether the player with this hash code has played to its end.
     */
    public void changeVideoCurrentState(int hashCode, boolean completed) {
        this.completed.put(hashCode, completed);
    }
}
