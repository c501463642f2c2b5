package vpn.client.app.core.ui.listeners;

/**
 * The screen that shows the IP lookup result (WhatsIPFragment); the IP info handlers report to it.
 */
public interface IpInfoView {
}
