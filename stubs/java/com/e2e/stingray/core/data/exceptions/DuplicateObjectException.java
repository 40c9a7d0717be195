// Stand-in for the platform core library: thrown when an object already exists.
package com.e2e.stingray.core.data.exceptions;

public class DuplicateObjectException extends RuntimeException {

    public DuplicateObjectException(String message) {
        super(message);
    }
}
