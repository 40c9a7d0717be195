// Stand-in for the platform core library: the reply to StartDbExport.
package com.e2e.stingray.core.service.db;

import java.io.Serializable;

public class StartDbExportReply implements Serializable {

    private final boolean success;
    private final String message;

    public StartDbExportReply(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
