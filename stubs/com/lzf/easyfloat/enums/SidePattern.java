// Stand-in for the EasyFloat library's SidePattern (com.lzf:easyfloat, served on JitPack only):
// how a dragged float window settles. DEFAULT: it stays where the drag ends.
package com.lzf.easyfloat.enums;

public enum SidePattern {
    DEFAULT
}
