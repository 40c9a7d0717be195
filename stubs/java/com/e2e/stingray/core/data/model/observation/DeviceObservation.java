// Stand-in for the platform core library: an observation document. Its id is that of the device
// it observes; dbId is the document's own id.
package com.e2e.stingray.core.data.model.observation;

import com.e2e.stingray.core.data.model.Document;
import com.e2e.stingray.core.data.model.data.Timestamp;

public class DeviceObservation extends Document {

    private String dbId;
    private String period;
    private Timestamp timestamp;

    public String getDbId() {
        return dbId;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public String getPeriod() {
        return period;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }
}
