// Stand-in for the platform core library: the unit of a schedule's delays.
package com.e2e.stingray.core.data.model.schedule;

public enum ScheduleTimeUnit { SECONDS }
