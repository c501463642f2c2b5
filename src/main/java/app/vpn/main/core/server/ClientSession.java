package app.vpn.main.core.server;

/**
 * One connect attempt as reported to the backend's "client/useserver".
 */
public class ClientSession {
}
