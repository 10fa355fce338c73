// Stand-in for the JuHe SDK's signed-in user, as the sign-in stand-in in JuHeSdk makes it up.
package com.sjjh.utils;

public class JuHeUserInfo {
    private final String userId;
    private final String userName;
    private final String token;
    private final String channelUserId;

    public JuHeUserInfo(String userId, String userName, String token, String channelUserId) {
        this.userId = userId;
        this.userName = userName;
        this.token = token;
        this.channelUserId = channelUserId;
    }

    public String getChannel_id() { return "0"; }
    public String getChannel_name() { return "juhe"; }
    public String getChannel_userid() { return channelUserId; }
    public String getCode() { return "0"; }
    public String getMsg() { return "login success"; }
    public String getJuhe_nickname() { return userName; }
    public String getJuhe_token() { return token; }
    public String getJuhe_userid() { return userId; }
    public String getJuhe_username() { return userName; }
}
