// Stand-in for the JuHe SDK's OnInitCallBack.
package com.sjjh.callback;

import org.json.JSONObject;

public interface OnInitCallBack {
    void onInitSuccess(JSONObject msg);
    void onInitFailed(String errorcode, String errormsg, String errorext);
}
