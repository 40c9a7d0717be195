// Stand-in for the platform core library: a point in time, in milliseconds since the epoch.
package com.e2e.stingray.core.data.model.data;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

public class Timestamp implements Serializable {

    private final long time;

    @JsonCreator
    public Timestamp(long time) {
        this.time = time;
    }

    @JsonValue
    public long getTime() {
        return time;
    }
}
