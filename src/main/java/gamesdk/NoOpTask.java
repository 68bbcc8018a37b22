/*
 * Throttled click action whose click handler does nothing.
 */
package gamesdk;

/**
 * 空操作
 */
public final class NoOpTask extends ThrottledClickListener {

    @Override
    public final void onThrottledClick() {
        // no-op
    }
}
