/*
 * Holds the game's current role with its server; the game fills it and hands it to JyslSDK, which
 * keeps the enterGame and roleUpLevel ones in PrileLorConfig and sends the role id as the extra of
 * the update-check events. Unset Strings stay null and the level stays 0.
 */
package com.obnetia.framework.bean;

/** The game's current role, as the SDK's role events report it. */
public class DcRoleParam {
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String serverId;
    private String serverName;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
