// Stand-in for the JuHe SDK's OnBoxOpenListener.
package com.sjjh.callback;

public interface OnBoxOpenListener {
    void openFromBox();
}
