// Stand-in for the tunnel part of the VPN engines (OpenVPN, IKEv2). A device-level tunnel can't run here:
// connecting opens a plain TCP socket to each of the profile's servers in turn, keeps the first that
// answers until disconnect, and counts the bytes it reads. States go to the IVPN callbacks on the main
// looper: CONNECTING (the attempt starts once it is delivered), then CONNECTED or the engine's failure
// state; DISCONNECTED when it ends.
package com.base.vpn;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class TcpProbeVPN implements IVPN {
    /** One server to try; timeout in seconds. */
    public static final class Remote {
        final String host;
        final int port;
        final int timeoutSeconds;

        public Remote(String host, int port, int timeoutSeconds) {
            this.host = host;
            this.port = port;
            this.timeoutSeconds = timeoutSeconds;
        }
    }

    private static final long BYTE_COUNT_INTERVAL_MS = 2000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    private final VPNState failState;
    // The running attempt (null when idle) and its socket; a newer connect or a disconnect replaces both.
    private volatile Object session;
    private Socket socket;
    private volatile boolean destroyed;

    protected TcpProbeVPN(VPNState failState) {
        this.failState = failState;
    }

    @Override
    public void addCallback(Callback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    @Override
    public boolean canDisconnect() {
        return !destroyed;
    }

    @Override
    public boolean hasDestroy(Class<?> service) {
        return destroyed;
    }

    @Override
    public void disconnect() {
        stop();
        report(null, VPNState.DISCONNECTED, null);
    }

    /** For the hosting service's onDestroy: ends the tunnel (DISCONNECTED) and marks this engine gone. */
    public void destroy() {
        disconnect();
        destroyed = true;
    }

    /** Byte totals of the running tunnel, every two seconds on the tunnel thread. */
    protected void onByteCount(long in, long out) {
    }

    protected final void start(List<Remote> remotes) {
        stop();
        Object attempt = new Object();
        session = attempt;
        // as with a real engine, the attempt begins only once CONNECTING has reached the callbacks
        report(attempt, VPNState.CONNECTING, null, () -> {
            Thread thread = new Thread(() -> run(attempt, remotes), "vpn-tunnel");
            thread.setDaemon(true);
            thread.start();
        });
    }

    private synchronized void stop() {
        session = null;
        close(socket);
        socket = null;
    }

    /** Makes s the attempt's socket, so disconnect can close it; false if the attempt has ended. */
    private synchronized boolean hold(Object attempt, Socket s) {
        if (session != attempt) {
            close(s);
            return false;
        }
        socket = s;
        return true;
    }

    private void run(Object attempt, List<Remote> remotes) {
        Socket connected = null;
        String error = "no server to connect to";
        for (Remote remote : remotes) {
            Socket s = new Socket();
            if (!hold(attempt, s)) {
                return;
            }
            try {
                s.connect(new InetSocketAddress(remote.host, remote.port), remote.timeoutSeconds * 1000);
                connected = s;
                error = remote.host + ":" + remote.port;
                break;
            } catch (IOException | IllegalArgumentException e) {
                close(s);
                error = remote.host + ":" + remote.port + ": " + e.getMessage();
            }
        }
        if (connected == null) {
            report(attempt, failState, error);
            return;
        }
        report(attempt, VPNState.CONNECTED, error);
        long in = 0;
        byte[] buffer = new byte[8192];
        long next = System.nanoTime() / 1000000 + BYTE_COUNT_INTERVAL_MS;
        try {
            connected.setSoTimeout(500);
            InputStream input = connected.getInputStream();
            while (session == attempt) {
                try {
                    int n = input.read(buffer);
                    if (n < 0) {
                        break;
                    }
                    in += n;
                } catch (SocketTimeoutException e) {
                    // no data this time
                }
                if (System.nanoTime() / 1000000 >= next) {
                    onByteCount(in, 0);
                    next += BYTE_COUNT_INTERVAL_MS;
                }
            }
        } catch (IOException e) {
            // closed by disconnect or by the server
        }
        close(connected);
        report(attempt, VPNState.DISCONNECTED, "connection closed");
    }

    private void report(Object attempt, VPNState state, String message) {
        report(attempt, state, message, null);
    }

    /**
     * Delivers on the main looper, then runs next there; an attempt's report (and next) is dropped if that
     * attempt has ended meanwhile.
     */
    private void report(Object attempt, VPNState state, String message, Runnable next) {
        mainHandler.post(() -> {
            if (attempt != null && session != attempt) {
                return;
            }
            for (Callback callback : callbacks) {
                if (message != null) {
                    callback.onMessage(message);
                }
                callback.onStateChanged(state);
            }
            if (next != null) {
                next.run();
            }
        });
    }

    private static void close(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
