// Stand-in for the platform core library: the message, on topic db, that a document changed.
package com.e2e.stingray.core.data.model.db;

import java.io.Serializable;

public class DbEvent implements Serializable {

    private final String collection;
    private final String id;
    private final DbOperation operation;

    public DbEvent(String collection, String id, DbOperation operation) {
        this.collection = collection;
        this.id = id;
        this.operation = operation;
    }

    public String getCollection() {
        return collection;
    }

    public String getId() {
        return id;
    }

    public DbOperation getOperation() {
        return operation;
    }

    @Override
    public String toString() {
        return "DbEvent[" + operation + " " + collection + "/" + id + "]";
    }
}
