// Stand-in for vivo push's result listener: state 0 means success.
package com.vivo.push;

public interface IPushActionListener {

    void onStateChanged(int state);
}
