// Stand-in for the JuHe SDK's OnAppExitCallBack.
package com.sjjh.callback;

public interface OnAppExitCallBack {
    void GameExit();
    void ChannelSDKExit();
}
