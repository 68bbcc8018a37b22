package com.welinkpaas.bridge.entity;

/** Stand-in for the closed cloud-game engine's AudioChannelTypeEnum: the audio output layout. */
public enum AudioChannelTypeEnum {
    STEREO, MONO
}
