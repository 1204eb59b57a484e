package app.animation.transform;

/** Told when an animation's value may have changed. */
public interface AnimationListener {
    void onValueChanged();
}
