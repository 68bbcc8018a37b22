/*
 * Factory contract that returns one manager each for method, API, lifecycle, purchase and
 * extension calls.
 */
package com.pridevel.unionsdk.base;

public interface IAdapterFactory {
    IMethodManager methodManager();
    IApiManager apiManager();
    ILifecycleManager lifecycleManager();
    IPurchaseManager purchaseManager();
    IExtensionManager extensionManager();
}
