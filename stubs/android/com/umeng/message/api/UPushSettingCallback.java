// Stand-in for the Umeng push SDK's UPushSettingCallback (com.umeng.message.api): result of enable/disable.
package com.umeng.message.api;

public interface UPushSettingCallback {

    void onSuccess();

    void onFailure(String errCode, String errDesc);
}
