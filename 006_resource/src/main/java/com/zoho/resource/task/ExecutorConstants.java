/*
 * Defines one named thread-pool configuration per enum constant: the core size, maximum size,
 * queue size, queue-extension size, warning size, rejection handler and unique-queue flag. Every
 * constructor funnels into the seven-argument init, which fills in defaults for the omitted
 * values. Each value can then be overridden by a JVM system property keyed on the constant's
 * lower-cased name, and init stores the results in the fields. The getters expose those fields
 * through ExecutorInterface.
 */
package com.zoho.resource.task;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public enum ExecutorConstants implements ExecutorInterface {
	
	/**
	 * With the two-int form, AuditExecutor(2, 10000) resolves to core 1, max 2, queue 10000 and
	 * extension 10000 (equal to the queue), with warning -1, no handler and no unique queue.
	 */
	AuditExecutor(2, 10000),//No I18N
	NotificationExecutor(2, 6, 5000), //No I18N
	MailNotificationExecutor (2, 5000),
	/**
	 * The four-argument handler form keeps the extension size equal to the queue size, so
	 * BackupExecutor gets core 1, max 1, queue 10000, extension 10000 and AbortPolicy.
	 */
	BackupExecutor(1, 1, 10000, new ThreadPoolExecutor.AbortPolicy()),		//No I18N
	MonitorExecutor(1, 1000),		//No I18N
	TokenResourceExecutor(2, 5, 5000), //No I18N
	Default(2, 5000),			//No I18N
	MailAlertExecutor(2, 5000), //No I18N
	SMSAlertExecutor(2, 5000), //No I18N
	PushNotifyAlertExecutor(2, 5000),//No I18N
	/**
	 * In the five-argument form the fourth int is the extension size and the warning size stays
	 * -1, so this gives core 2, max 5, queue 10000 and extension 5000.
	 */
	UserAuditExecutor(2, 5, 10000, 5000, new UserAuditTaskRunnableRejectionHandler()),
	BackupUserAuditExecutor(1, 15, 1000000, 10000, new UserAuditTaskRunnableRejectionHandler()),
	SignOutExecutor(2, 3, 5000),
	DCLUpdateExecutor(4, 5000),//No I18N
	/**
	 * This is the only constant that uses the six-argument form, which sets a warning size (50000)
	 * other than -1.
	 */
	AgentAuditExecutor(2, 10, 100000, 1000, 50000, new ThreadPoolExecutor.AbortPolicy()),
	UserAccountsExecutor(2, 5, 10000, 5000, null),
	OAuthLastActivityExecutor(0, 5, 1000, 100, null),
	UserTestAccountExecutor(1, 1),
	PortalBulkUserAddExecutor(3,1000),
	/**
	 * This is the only constant that sets the unique-queue flag to true.
	 */
	PubSubExecutor(2,5,10000,true),

	// Smart Group related
	HyperSyncExecutor(2, 5, 10000),
	SyncExistingOrgUsersToSmartGroupExecutor(0,10,200,1, null),
	SyncUserUpdationsToSmartGroupsExecutor(0,5,200,1, null),
	AddNewOrgUserToSmartGroupsExecutor(0,5,200,1, null),
	SyncSmartFieldUpdationsToSmartGroups(0,5,200,1,null),

	AMFAScoreAuditExecutor(1,2,5000,new ThreadPoolExecutor.AbortPolicy()),

	NewNotificationExecutor(2,6,5000,500,null),
	InActiveAlertMailExecutor(0,5,10,1,null),
	IntelligenceExecutor(0,5,50,1,new ThreadPoolExecutor.AbortPolicy());		//No I18N
	
	
	
	/**
	 * These initial values are overwritten, since every constructor path ends in the
	 * seven-argument init.
	 */
	private int corePoolSize = 1;
	private int threadPoolSize = 0;
	private int queueSize 	= 0;
	private int extendedThreadSize 	= queueSize;
	private int warningThreadSize 	= -1;

    private boolean isUniqueQueue = false;
    private RejectedExecutionHandler handler = null;

	/**
	 * The core size defaults to 1, and the first argument becomes the maximum pool size.
	 */
	ExecutorConstants(int threadPoolSize, int queueSize) {
		this(1, threadPoolSize, queueSize);
	}
	
    ExecutorConstants(int corePoolSize, int threadPoolSize, int queueSize) { // No I18N
        this(corePoolSize, threadPoolSize, queueSize, null, false);
    }

    /**
     * The extension size is given explicitly, while the warning size is fixed at -1 and the
     * unique-queue flag at false.
     */
    ExecutorConstants(int corePoolSize,int threadPoolSize, int queueSize, int extendedThreadSize, RejectedExecutionHandler handler) {
        init(corePoolSize, threadPoolSize, queueSize, extendedThreadSize, -1, handler, false);
    }

    ExecutorConstants(int corePoolSize, int threadPoolSize, int queueSize, boolean isUniqueQueue) {
        this(corePoolSize, threadPoolSize, queueSize, null, isUniqueQueue);
    }

    ExecutorConstants(int corePoolSize, int threadPoolSize, int queueSize, RejectedExecutionHandler handler) {
        this(corePoolSize, threadPoolSize, queueSize, handler, false);
    }

    ExecutorConstants(int corePoolSize, int threadPoolSize, int queueSize, RejectedExecutionHandler handler, boolean isUniqueQueue) {
        init(corePoolSize, threadPoolSize, queueSize, handler, isUniqueQueue);
    }

    ExecutorConstants(int corePoolSize, int threadPoolSize, int queueSize, int extendedThreadSize, int warningThreadSize, RejectedExecutionHandler handler) {
        init(corePoolSize, threadPoolSize, queueSize, extendedThreadSize, warningThreadSize, handler, false);
    }

    /**
     * When no extension size is given, it is set equal to the queue size.
     */
    private void init(int corePoolSize, int threadPoolSize, int queueSize, RejectedExecutionHandler handler, boolean isUniqueQueue) {
        init(corePoolSize, threadPoolSize, queueSize, queueSize, -1, handler, isUniqueQueue);
    }

    private void init(int corePoolSize, int threadPoolSize, int queueSize, int extendedThreadSize, int warningThreadSize, RejectedExecutionHandler handler, boolean isUniqueQueue) {
        // For AuditExecutor the prefix is "taskexecutor.ec.auditexecutor.", so its maximum count
        // is read from "taskexecutor.ec.auditexecutor.max.count".
        String prefix = new StringBuilder().append("taskexecutor.ec.").append(name().toLowerCase()).append(".").toString();
        String TH_COUNT = prefix + "start.count";  //No I18N
        String MAX_COUNT = prefix + "max.count";  //No I18N
        String QUEUE_SIZE = prefix + "queue.size";    // No I18N
        String QUEUE_THREAD_EXTEND_SIZE = prefix + "queue.thread.extend.size";   // No I18N
        String WARNING_THREAD_SIZE = prefix + "warning.thread.size";   // No I18N

        // A property that is set but not numeric makes Integer.parseInt throw
        // NumberFormatException while the enum is being initialised. The constructor default is
        // used only when the property is absent.
        corePoolSize = Integer.parseInt(System.getProperty(TH_COUNT, String.valueOf(corePoolSize)));
        threadPoolSize = Integer.parseInt(System.getProperty(MAX_COUNT, String.valueOf(threadPoolSize)));
        queueSize = Integer.parseInt(System.getProperty(QUEUE_SIZE, String.valueOf(queueSize)));
        extendedThreadSize = Integer.parseInt(System.getProperty(QUEUE_THREAD_EXTEND_SIZE, String.valueOf(extendedThreadSize)));
        warningThreadSize = Integer.parseInt(System.getProperty(WARNING_THREAD_SIZE, String.valueOf(warningThreadSize)));

        this.corePoolSize = corePoolSize;
        this.threadPoolSize = threadPoolSize;
        this.queueSize = queueSize;
        this.extendedThreadSize = extendedThreadSize;
        this.warningThreadSize = warningThreadSize;
        this.handler = handler;
        this.isUniqueQueue = isUniqueQueue;
    }

    @Override
	public int getCorePoolSize() {
		return corePoolSize;
	}

	@Override
	public int getThreadPoolSize() {
		return threadPoolSize;
	}

	@Override
	public int getQueueSize() {
		return queueSize;
	}

	@Override	
	public RejectedExecutionHandler getExecutionHandler()  {
		return this.handler;
	}
	
	@Override
	public int getExtendedThreadSize() {
		return extendedThreadSize;
	}
	
	@Override
	public int getWarningThreadSize() {
		return warningThreadSize;
	}

    @Override
    public boolean getIsUniqueQueue() {
        return isUniqueQueue;
    }
}
