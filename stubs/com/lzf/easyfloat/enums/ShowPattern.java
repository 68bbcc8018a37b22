// Stand-in for the EasyFloat library's ShowPattern (com.lzf:easyfloat, served on JitPack only):
// where a float window shows. CURRENT_ACTIVITY: inside the activity that created it.
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    CURRENT_ACTIVITY
}
