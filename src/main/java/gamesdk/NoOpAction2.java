/*
 * A throttled click listener whose click handler is empty, so clicks have no effect.
 */
package gamesdk;

/**
 * 什么事也不做的动作。
 */
public final class NoOpAction2 extends ThrottledClickListener {
    @Override
    public void onThrottledClick() {}
}
