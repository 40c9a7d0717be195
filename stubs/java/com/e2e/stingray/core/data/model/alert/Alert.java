// Stand-in for the platform core library: an alert document, about the object of objectId.
package com.e2e.stingray.core.data.model.alert;

import com.e2e.stingray.core.data.model.Document;

public class Alert extends Document {

    private String objectId;

    public String getObjectId() {
        return objectId;
    }
}
