package com.obrevo.wechat;

/**
 * Interface with no methods. Results are delivered by casting it to ServerStartListener.
 */
public interface ServerStartCallback{
}
