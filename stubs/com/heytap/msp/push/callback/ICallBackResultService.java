// Stand-in for OPPO (HeyTap) push's registration callback: response code 0 means success.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {

    void onRegister(int responseCode, String registerID);
}
