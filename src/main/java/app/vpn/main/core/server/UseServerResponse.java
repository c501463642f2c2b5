package app.vpn.main.core.server;

/**
 * The backend's answer to "client/useserver".
 */
public class UseServerResponse {
}
