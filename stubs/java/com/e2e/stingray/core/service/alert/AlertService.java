// Stand-in for the platform core library: alerts of the local database.
package com.e2e.stingray.core.service.alert;

import com.e2e.stingray.core.data.model.alert.Alert;
import com.e2e.stingray.core.service.Stingray;

import javax.inject.Inject;

public class AlertService {

    @Inject
    private Stingray stingray;

    public Alert retrieveAlert(String alertId) {
        return stingray.read("alerts", alertId, Alert.class);
    }
}
