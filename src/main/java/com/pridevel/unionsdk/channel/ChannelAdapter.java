/*
 * Hands out this channel's manager implementations behind the IAdapterFactory interfaces. Each
 * accessor builds its manager on the first call and returns that same instance on later calls. As
 * a result, listeners stored inside a manager stay with it for the adapter's lifetime.
 */
package com.pridevel.unionsdk.channel;

import com.pridevel.unionsdk.base.IAdapterFactory;
import com.pridevel.unionsdk.base.IApiManager;
import com.pridevel.unionsdk.base.IExtensionManager;
import com.pridevel.unionsdk.base.ILifecycleManager;
import com.pridevel.unionsdk.base.IMethodManager;
import com.pridevel.unionsdk.base.IPurchaseManager;
import com.pridevel.unionsdk.channel.pridevel.ApiManager;
import com.pridevel.unionsdk.channel.pridevel.ExtensionManager;
import com.pridevel.unionsdk.channel.pridevel.LifecycleManager;
import com.pridevel.unionsdk.channel.pridevel.MethodManager;
import com.pridevel.unionsdk.channel.pridevel.PurchaseManager;

public class ChannelAdapter implements IAdapterFactory {

    /**
     * Each field stays null until its accessor is first called.
     */
    private ApiManager mApiManager;

    private LifecycleManager lifecycleManager;

    private MethodManager userManager;

    private PurchaseManager purchaseManager;

    private ExtensionManager extensionManager;

    @Override
    public ILifecycleManager lifecycleManager() {
        if (null == lifecycleManager) {
            lifecycleManager = new LifecycleManager();
        }
        return lifecycleManager;
    }

    @Override
    public IMethodManager methodManager() {
        // Reusing one MethodManager matters because its listeners live in instance fields. A fresh
        // instance would lose any listeners already set, and the same holds for PurchaseManager
        // and ExtensionManager.
        if (null == userManager) {
            userManager = new MethodManager();
        }
        return userManager;
    }

    @Override
    public IPurchaseManager purchaseManager() {
        if (null == purchaseManager) {
            purchaseManager = new PurchaseManager();
        }
        return purchaseManager;
    }

    @Override
    public IExtensionManager extensionManager() {
        if (null == extensionManager) {
            extensionManager = new ExtensionManager();
        }
        return extensionManager;
    }

    @Override
    public IApiManager apiManager() {
        if (null == mApiManager) {
            mApiManager = new ApiManager();
        }
        return mApiManager;
    }
}
