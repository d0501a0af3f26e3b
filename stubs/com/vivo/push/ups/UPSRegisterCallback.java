// Stand-in for vivo push's token callback.
package com.vivo.push.ups;

public interface UPSRegisterCallback {

    void onResult(TokenResult result);
}
