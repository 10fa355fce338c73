// Stand-in for the JuHe SDK's role report: each value set is kept in fields under its setter's name.
package com.sjjh.utils;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class JuHeGameData {
    public final Map<String, Object> fields = new LinkedHashMap<>();

    public void setRoleCreateTime(String value) { fields.put("RoleCreateTime", value); }
    public void setRoleId(String value) { fields.put("RoleId", value); }
    public void setRoleLevel(String value) { fields.put("RoleLevel", value); }
    public void setRoleName(String value) { fields.put("RoleName", value); }
    public void setServerId(String value) { fields.put("ServerId", value); }
    public void setServerName(String value) { fields.put("ServerName", value); }
    public void setRoleVip(String value) { fields.put("RoleVip", value); }
    public void setRolePower(String value) { fields.put("RolePower", value); }
    public void setRoleParty(String value) { fields.put("RoleParty", value); }
    public void setRoleBalance(String value) { fields.put("RoleBalance", value); }
    public void setRoleReincarnation(String value) { fields.put("RoleReincarnation", value); }
    public void setExtendInfo(JSONObject value) { fields.put("ExtendInfo", value); }
}
