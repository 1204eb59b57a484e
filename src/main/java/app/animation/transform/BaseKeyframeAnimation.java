/*
 * Holds an animation's progress, its listeners and an optional value callback. setProgress and
 * setValueCallback notify every registered listener. getValue computes the subclass's value at the
 * current progress and passes it through the callback when one is set.
 */
package app.animation.transform;

import java.util.ArrayList;
import java.util.List;

import value.LottieValueCallback;

/**
 * A value animated over progress 0..1. A value callback, when set, gets the animated value and
 * may replace it.
 */
public abstract class BaseKeyframeAnimation<K, A> {
    final List<AnimationListener> listeners = new ArrayList<>(1);
    float progress;
    LottieValueCallback<A> valueCallback;

    public void addUpdateListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public void setProgress(float progress) {
        // Setting the same progress again notifies no one, so repeated frames at one position
        // cause no listener work.
        if (progress != this.progress) {
            this.progress = progress;
            notifyListeners();
        }
    }

    public void setValueCallback(LottieValueCallback<A> valueCallback) {
        this.valueCallback = valueCallback;
        notifyListeners();
    }

    void notifyListeners() {
        for (AnimationListener listener : listeners) {
            listener.onValueChanged();
        }
    }

    public A getValue() {
        A value = valueAt(progress);
        return valueCallback == null ? value : valueCallback.getValue(value, progress);
    }

    abstract A valueAt(float progress);
}
