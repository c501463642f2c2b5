package app.ui.home.listeners;

import android.app.Activity;

import com.dradatro.app.anyvpn.ui.home.AutoConnectTask;

import app.vpn.network.ServerInfo;
import d.l.a.b.l.mvp.BasePresenter;

/**
 * The presenter of the home screen as the VPN backends and the screens see it. Backend states: 0
 * disconnected, 1 connecting, 2 connected, 3 disconnecting.
 */
public abstract class ConnectPresenterBase<V extends ConnectView> extends BasePresenter<V> {
    public boolean forceShowAd;

    public abstract void onStateChanged(int state);

    public abstract void onConnectMessage(String message);

    public abstract void showMessage(String message, String details);

    public abstract void connectServer(ServerInfo server);

    public abstract void connect();

    public abstract void reconnect();

    public abstract void removeServer(int id);

    public abstract Activity getActivity();

    public abstract boolean isConnected();

    public abstract AutoConnectTask nextAutoConnectTask();

    public abstract AutoConnectTask currentAutoConnectTask();

    /** The last attempt on this server failed. */
    public void onConnectFailed(int serverId) {
        // The failed server is removed by id; what removal does is up to the subclass.
        removeServer(serverId);
    }

    public void onTrafficUpdate(String down, String up) {
        // view is null while no screen is attached; updates arriving then are dropped.
        if (view != null) {
            view.updateSpeed(down, up);
        }
    }
}
