/*
 * Holds a volatile static instance slot and an ActivityHolder state field.
 */
package gamesdk;

public final class AppStateHolder {
   public static volatile AppStateHolder instance;
   public ActivityHolder state;
}
