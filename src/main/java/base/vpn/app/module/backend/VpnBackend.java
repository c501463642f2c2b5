package base.vpn.app.module.backend;

import android.content.Context;
import android.content.Intent;

import app.ui.home.listeners.ConnectPresenterBase;

/**
 * One VPN protocol (OpenVPN, IKEv2) as VpnManager drives it. States: 0 disconnected, 1 connecting,
 * 2 connected, 3 disconnecting.
 */
public interface VpnBackend {
    /** Told about connects and disconnects (VpnManager: VIP time check). */
    interface ConnectionListener {
    }

    void init(Context context);

    void attach(ConnectPresenterBase presenter);

    void detach();

    /**
     * MainActivity hands every activity result to the active backend, except request code 272 and
     * results whose ad flow returns early.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void connect();

    void disconnect();

    void setCallback(ConnectionListener listener);

    boolean isConnected();

    boolean isConnecting();

    /** False while the last attempt is failing over (it never connected). */
    boolean canReconnect();

    /**
     * Returns one of the state codes listed above.
     */
    int getPreviousState();
}
