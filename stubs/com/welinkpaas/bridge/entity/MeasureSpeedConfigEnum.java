package com.welinkpaas.bridge.entity;

/** Stand-in for the closed cloud-game engine's MeasureSpeedConfigEnum: which nodes getNode measures. */
public enum MeasureSpeedConfigEnum {
    ALL
}
