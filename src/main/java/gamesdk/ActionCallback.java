/*
 * Single-method callback that runs one action when perform is invoked.
 */
package gamesdk;

public interface ActionCallback {
    void perform();
}
