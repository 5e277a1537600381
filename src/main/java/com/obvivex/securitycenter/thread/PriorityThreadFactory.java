/*
 * Each task is wrapped so that its thread sets its own priority first. Thread names get a counter
 * suffix starting at 0, such as IconPreview-0 and then IconPreview-1.
 */
package com.obvivex.securitycenter.thread;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes named threads that run at the given Android thread priority.
 */
public class PriorityThreadFactory implements ThreadFactory {
    private final String name;
    private final int priority;
    private final AtomicInteger number = new AtomicInteger();

    public PriorityThreadFactory(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(() -> {
            // Process.setThreadPriority acts on the calling thread, so it has to run inside the
            // new thread and not in newThread.
            Process.setThreadPriority(priority);
            runnable.run();
        }, name + "-" + number.getAndIncrement());
    }
}
