/*
 * Throttled click listener whose click does nothing, for places that require a listener.
 */
package gamesdk;

/** 无操作处理动作（点击后不执行任何操作） */
public final class NoOpAction extends ThrottledClickListener {

    @Override
    public final void onThrottledClick() {}
}
