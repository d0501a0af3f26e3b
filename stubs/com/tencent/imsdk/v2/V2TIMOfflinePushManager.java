// Stand-in for the Tencent IM SDK's offline-push settings: it keeps the vendor token the app hands over for the
// logged-in user (the IM cloud that would push with it is not there).
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushManager {

    private V2TIMOfflinePushConfig config;

    V2TIMOfflinePushManager() {
    }

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        V2TIMManager manager = V2TIMManager.getInstance();
        if (manager.getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            if (callback != null) callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (config == null || config.getToken() == null || config.getToken().isEmpty()) {
            if (callback != null) callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "no token");
            return;
        }
        this.config = config;
        manager.log("offline push token set for " + manager.getLoginUser() + ", business id " + config.getBusinessID());
        if (callback != null) callback.onSuccess();
    }
}
