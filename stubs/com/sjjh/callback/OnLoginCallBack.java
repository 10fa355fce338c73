// Stand-in for the JuHe SDK's OnLoginCallBack.
package com.sjjh.callback;

import com.sjjh.utils.JuHeUserInfo;

public interface OnLoginCallBack {
    void onLoginSuccess(JuHeUserInfo userInfo);
    void onLoginFailed(String errorcode, String errormsg, String errorext);
    void onLogoutSuccess(String msg);
}
