package app.base.util;

import app.common.util.model.ConnectionRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The attempts of the current connect (server, port, result, time taken), cleared when a connect
 * starts.
 */
public class ConnectionHistory {
    /**
     * One static list for the whole process; it is cleared and filled by the connect code.
     */
    public static final List<ConnectionRecord> records = new ArrayList<>();
}
