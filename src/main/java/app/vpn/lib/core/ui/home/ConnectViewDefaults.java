package app.vpn.lib.core.ui.home;

import app.ui.home.listeners.ConnectView;

/**
 * What a home screen does with the ConnectView calls it doesn't show: nothing.
 */
public final class ConnectViewDefaults {
    public static void onConnectingChanged(ConnectView view, boolean connecting) {
    }

    public static void onFlagsChanged(ConnectView view, int flags) {
    }

    public static void onStateChanged(ConnectView view, int state) {
    }

    public static void onConnectionInfo(ConnectView view, String ip, String time) {
    }

    public static void showLockedDialog(ConnectView view) {
    }
}
