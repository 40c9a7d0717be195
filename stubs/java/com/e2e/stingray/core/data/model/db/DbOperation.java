// Stand-in for the platform core library: what happened to a local database document.
package com.e2e.stingray.core.data.model.db;

public enum DbOperation { INSERT, UPDATE, DELETE }
