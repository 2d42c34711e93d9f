package com.ixtero.android.error;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts for error codes the server explained (e.g. the message carried with a 505 refusal).
 */
public final class SystemErrorManager {

    private static final SystemErrorManager INSTANCE = new SystemErrorManager();

    private final Map<Integer, String> infos = new HashMap<>();

    private SystemErrorManager() {
    }

    public static SystemErrorManager getIntance() {
        return INSTANCE;
    }

    public synchronized void putErrorInfo(int code, String info) {
        infos.put(code, info);
    }

    public synchronized String getErrorInfo(int code) {
        return infos.get(code);
    }
}
