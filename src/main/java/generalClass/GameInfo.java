package generalClass;

/**
 * The role and server that a payment is made for.
 */
public class GameInfo {
    /**
     * Both ids are null until set, and nothing here checks them.
     */
    private String roleId;
    private String serverId;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleId() {
        return this.roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerId() {
        return this.serverId;
    }
}
