/*
 * Plain mutable holder for one connection attempt's outcome: whether it succeeded, how long it
 * took, its type code and port.
 */
package app.common.util.model;

public class ConnectionRecord {
    public boolean success;
    public long duration;
    public int type;
    public String port;

    /**
     * remoteId is accepted but not stored.
     */
    public ConnectionRecord(String remoteId, String port, boolean success, long duration, int type) {
        this.port = port;
        this.success = success;
        this.duration = duration;
        this.type = type;
    }
}
