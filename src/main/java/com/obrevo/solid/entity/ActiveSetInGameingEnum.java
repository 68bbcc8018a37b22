/*
 * Kinds of setting change passed to ActiveSetInGameIngCallback together with their JSON data.
 */
package com.obrevo.solid.entity;

public enum ActiveSetInGameingEnum {
    handleMuteButton, openSensor
}
