/*
 * Read-only view of a thread-pool configuration, implemented by ExecutorConstants, where name()
 * comes from the enum itself.
 */
package com.zoho.resource.task;

import java.util.concurrent.RejectedExecutionHandler;

public interface ExecutorInterface {
    public int getCorePoolSize();
    public int getThreadPoolSize();
    public int getQueueSize();
    public int getExtendedThreadSize();
    public int getWarningThreadSize();
    public RejectedExecutionHandler getExecutionHandler();
    public boolean getIsUniqueQueue();
    public String name();
}
