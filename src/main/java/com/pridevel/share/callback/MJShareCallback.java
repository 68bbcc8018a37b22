/*
 * Declares no methods, so it places no contract on implementers.
 */
package com.pridevel.share.callback;

public interface MJShareCallback {
}
