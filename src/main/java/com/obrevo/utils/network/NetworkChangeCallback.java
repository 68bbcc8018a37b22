/*
 * Receives the previous and the new network type each time NetworkFactory sees the type change.
 */
package com.obrevo.utils.network;

import com.obrevo.solid.entity._enum.NetworkTypeEnum;

public interface NetworkChangeCallback {
    void networkChange(NetworkTypeEnum prevNetworkType, NetworkTypeEnum networkType);
}
