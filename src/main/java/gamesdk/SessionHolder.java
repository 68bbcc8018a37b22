/*
 * A single shared GameSessionData; the request callbacks write the config and the user into it.
 */
package gamesdk;

public abstract class SessionHolder {
   public static final GameSessionData session = new GameSessionData();
}
