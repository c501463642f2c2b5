package app.common.util.model;

/**
 * Plain data holder. Fields are public and written directly.
 */
public class ConnectionRecord {
    public boolean active;
    public long lastUsed;
    public int priority;
    public String serverName;

    public ConnectionRecord() {

    }

    /**
     * config is accepted but not stored.
     */
    public ConnectionRecord(String config, String serverName, boolean active, long lastUsed, int priority) {
        this.serverName = serverName;
        this.active = active;
        this.lastUsed = lastUsed;
        this.priority = priority;
    }
}
