package plugin.update;

/** Service whose presence lets plugin update progress events go out. */
public final class GameEventProtocol {
}
