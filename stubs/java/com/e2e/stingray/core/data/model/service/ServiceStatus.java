// Stand-in for the platform core library: the status that a service reports.
package com.e2e.stingray.core.data.model.service;

public enum ServiceStatus { RUNNING, INSTALLED, NOT_RUNNING }
