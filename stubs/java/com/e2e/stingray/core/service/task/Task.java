// Stand-in for the platform core library: a scheduled task, cancelled through TaskService.
package com.e2e.stingray.core.service.task;

import java.util.concurrent.Future;

public class Task {

    final Future<?> future;

    Task(Future<?> future) {
        this.future = future;
    }
}
