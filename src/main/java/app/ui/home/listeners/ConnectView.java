package app.ui.home.listeners;

import d.l.a.b.l.mvp.MvpView;

/**
 * The home screens the connect presenter talks to. Every member has an empty default, so each
 * screen implements only the ones it shows.
 */
public interface ConnectView extends MvpView {
    /** 0 disconnected, 1 connected, 2 connecting, 3 disconnecting, 20 a delayed disconnect notice. */
    default void updateVpnState(int state) {
    }

    /**
     * down and up arrive already formatted as text.
     */
    default void updateSpeed(String down, String up) {
    }

    default void showConnectResult(boolean connected) {
    }

    /** No server, or a VIP server whose time is over: either way it is unavailable. */
    default void showServerUnavailable(boolean vip) {
        // By default only reports a failed connect; vip matters only to screens that override
        // this.
        showConnectResult(false);
    }

    default void showExitDialog() {
    }

    default void showLockedDialog() {
    }

    default void showServerSwitchDialog(int serverId) {
    }

    default void showMessage(String message, String details) {
    }

    default void onConnectingChanged(boolean connecting) {
    }

    default void onFlagsChanged(int flags) {
    }

    default void onStateChanged(int state) {
    }

    default void onConnectionInfo(String ip, String time) {
    }
}
