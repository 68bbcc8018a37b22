/*
 * Fixed record of a game-pad player: slot index, nick, avatar and a time. It also holds a settable
 * link to the client socket the player came through. getKey identifies the player regardless of
 * the slot.
 */
package com.obrevo.solid.entity;

/** A WeChat user on the virtual game pad; the key (nick and avatar) stays the same across index changes. */
public class WechatUserInfoEntity {
    private final int userIndex;
    private final String nick;
    private final String avatar;
    private final long lastTime;
    /**
     * The only mutable field; null until setWebSocketClienEntity is called.
     */
    private WebSocketClienEntity webSocketClienEntity;

    public WechatUserInfoEntity(int userIndex, String nick, String avatar, long lastTime) {
        this.userIndex = userIndex;
        this.nick = nick;
        this.avatar = avatar;
        this.lastTime = lastTime;
    }

    /**
     * Joins nick and avatar with a bar: nick "Ann" and avatar "a1" give "Ann|a1". A null field
     * appears as "null", so two players with the same nick and avatar share one key.
     */
    public String getKey() {
        return nick + "|" + avatar;
    }

    public int getUserIndex() {
        return userIndex;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getLastTime() {
        return lastTime;
    }

    public WebSocketClienEntity getWebSocketClienEntity() {
        return webSocketClienEntity;
    }

    public void setWebSocketClienEntity(WebSocketClienEntity webSocketClienEntity) {
        this.webSocketClienEntity = webSocketClienEntity;
    }

    @Override
    public String toString() {
        return "WechatUser[" + nick + ",index=" + userIndex + "," + webSocketClienEntity + "]";
    }
}
