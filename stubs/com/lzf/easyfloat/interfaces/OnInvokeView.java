// Stand-in for the EasyFloat library's OnInvokeView (com.lzf:easyfloat, served on JitPack only):
// called with the float's view once the float window is created.
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    void invoke(View view);
}
