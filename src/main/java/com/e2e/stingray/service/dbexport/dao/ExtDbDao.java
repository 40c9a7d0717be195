/*
 * Operations for mirroring devices, observations and alerts into an external database.
 * initDatabase prepares the tables, and the add, update and delete calls then write or remove rows
 * keyed by their string ids.
 */
package com.e2e.stingray.service.dbexport.dao;

import com.e2e.stingray.core.data.model.data.Timestamp;

public interface ExtDbDao {

    void initDatabase();

    void addDevice(String deviceId, String device);

    void updateDevice(String deviceId, String device);

    void deleteDevice(String deviceId);

    void addObservation(String observationId, String period, Timestamp timestamp, String deviceId, String observation);

    void deleteObservation(String observationId);

    void addAlert(String alertId, String deviceId, String alert);

    void updateAlert(String alertId, String alert);

    void deleteAlert(String alertId);
}
