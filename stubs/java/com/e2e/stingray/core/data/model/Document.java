// Stand-in for the platform core library: a document of the local database; the fields that no
// class names are kept as they are.
package com.e2e.stingray.core.data.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Document implements Serializable {

    private String id;
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public String getId() {
        return id;
    }

    @JsonAnyGetter
    Map<String, Object> fields() {
        return fields;
    }

    @JsonAnySetter
    void setField(String name, Object value) {
        fields.put(name, value);
    }
}
