/*
 * Base for a handler chain where each link may forward the holder through passToNext; a null next
 * simply ends the chain.
 */
package gamesdk;

public abstract class ChainHandler {

    /*
     * Fields
     */

    public ChainHandler next;

    /*
     * Methods
     */

    public abstract void handle(ActivityHolder holder);

    public final void passToNext(ActivityHolder holder) {
        if (next != null) {
            next.handle(holder);
        }
    }

}
