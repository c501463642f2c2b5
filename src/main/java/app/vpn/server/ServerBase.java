package app.vpn.server;

/**
 * Base type of the server status beans.
 */
public class ServerBase {
}
