// Stand-in for the platform core library: a service's failure.
package com.e2e.stingray.core.service;

public class ServiceException extends RuntimeException {

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
