package com.well_link.shadow.core.runtime;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;

/**
 * Stand-in for the plugin framework's ShadowContext (a Shadow fork): the host context as a plugin
 * sees it. Each business gets its own data and files dirs inside the host's.
 */
public class ShadowContext extends ContextWrapper {
    private String businessName;

    public ShadowContext(Context base, int themeResource) {
        super(base);
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    private File ofBusiness(File hostDir) {
        return businessName == null || businessName.isEmpty() ? hostDir : new File(hostDir, "ShadowPlugin_" + businessName);
    }

    @Override
    public File getDataDir() {
        return ofBusiness(super.getDataDir());
    }

    @Override
    public File getFilesDir() {
        return ofBusiness(super.getFilesDir());
    }
}
