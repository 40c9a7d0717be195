// Stand-in for the platform core library: thrown when an object can't be found.
package com.e2e.stingray.core.data.exceptions;

public class ObjectNotFoundException extends RuntimeException {

    public ObjectNotFoundException(String message) {
        super(message);
    }
}
