// Stand-in for Luban image compression (com.luban.OnCompressListener).
package com.luban;

import java.io.File;

/** Told when a compression starts and how it ends; all three run on the main thread. */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
