// Stand-in for the JuHe SDK's order: each value set is kept in fields under its setter's name.
package com.sjjh.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class JuHePayInfo {
    public final Map<String, String> fields = new LinkedHashMap<>();

    public void setProductName(String value) { fields.put("ProductName", value); }
    public void setProductId(String value) { fields.put("ProductId", value); }
    public void setCpOrderId(String value) { fields.put("CpOrderId", value); }
    public void setProductDesc(String value) { fields.put("ProductDesc", value); }
    public void setProductPrice(String value) { fields.put("ProductPrice", value); }
    public void setProductNumber(String value) { fields.put("ProductNumber", value); }
    public void setExtra(String value) { fields.put("Extra", value); }
    public void setRoleId(String value) { fields.put("RoleId", value); }
    public void setRoleName(String value) { fields.put("RoleName", value); }
    public void setRoleLevel(String value) { fields.put("RoleLevel", value); }
    public void setServerId(String value) { fields.put("ServerId", value); }
    public void setServerName(String value) { fields.put("ServerName", value); }
}
