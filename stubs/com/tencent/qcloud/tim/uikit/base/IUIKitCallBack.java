// Stand-in for TUIKit's (the IM UI library the maker forked; the rest of it is not served) result callback.
package com.tencent.qcloud.tim.uikit.base;

public interface IUIKitCallBack {

    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
