// Stand-in for the JuHe SDK's OnPayCallBack.
package com.sjjh.callback;

public interface OnPayCallBack {
    void onPaySuccess(String msg);
    void onPayFailed(String errorcode, String errormsg, String errorext);
}
