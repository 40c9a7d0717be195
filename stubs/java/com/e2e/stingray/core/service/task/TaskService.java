// Stand-in for the platform core library: runs tasks on a schedule.
package com.e2e.stingray.core.service.task;

import com.e2e.stingray.core.data.model.schedule.ScheduleTimeUnit;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;
import javax.enterprise.context.ApplicationScoped;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ApplicationScoped
public class TaskService {

    private static final Logger logger = LoggerFactory.getLogger(TaskService.class);

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    /** A run that fails is logged, and the next runs still take place. */
    public Task scheduleAtFixedRate(Runnable task, long initialDelay, long period, ScheduleTimeUnit unit) {
        Runnable logged = () -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                logger.warn("scheduled task failed", e);
            }
        };
        return new Task(executor.scheduleAtFixedRate(logged, initialDelay, period, TimeUnit.valueOf(unit.name())));
    }

    public void cancelTask(Task task) {
        if (task != null)
            task.future.cancel(false);
    }

    @PreDestroy
    private void destroy() {
        executor.shutdownNow();
    }
}
