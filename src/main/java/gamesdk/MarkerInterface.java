package gamesdk;

/**
 * 空的标记接口
 */
public interface MarkerInterface {
}
