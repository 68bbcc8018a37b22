package com.welinkpaas.bridge.entity;

/** Stand-in for the closed cloud-game engine's StartGameEntity: what startGame launches. */
public class StartGameEntity {
    /** The start parameters the app's backend issued for this session. */
    public String sdkMsg;
}
