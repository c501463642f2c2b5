package app.vpn.main.core.server;

/**
 * Body of the "client/useserver" report sent after a connect.
 */
public class UseServerRequest {
}
