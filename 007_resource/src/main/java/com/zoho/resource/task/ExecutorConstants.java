/*
 * Defines named thread-pool settings for background tasks: core and maximum thread counts, queue
 * size, an extended-thread size, a warning thread size, an optional rejection handler and a
 * unique-queue flag. Each constant's constructor chain fills in defaults and ends in the
 * seven-argument init. That init lets JVM system properties named taskexecutor.ec.<lower-case
 * constant name>.<key> override each number before the values are stored. The constants are read
 * through the ExecutorInterface getters; the handler and the unique-queue flag have no property
 * override.
 */
package com.zoho.resource.task;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public enum ExecutorConstants implements ExecutorInterface {
	
	/**
	 * Two numbers mean maximum threads and queue size with a core of 1, so AuditExecutor has core
	 * 1, max 2, queue 10000. Three numbers mean core, max and queue.
	 */
	AuditExecutor(2,10000),
	NotificationExecutor(2,6,5000),
	MailNotificationExecutor(2,5000),
	BackupExecutor(1,1,10000,new ThreadPoolExecutor.AbortPolicy()),//default thread size 1 and queue size 10000
	MonitorExecutor(1,1000),//default thread size 1 and queue size 1000
	TokenResourceExecutor(2,5,5000),
	Default(2,5000),//default thread size 2 and queue size 5000
	MailAlertExecutor(2,5000),//default thread size 2 and queue size 5000
	SMSAlertExecutor(2,5000),
	PushNotifyAlertExecutor(2,5000),
	/**
	 * With a fourth int, that number is the extended-thread size instead of a copy of the queue
	 * size: here core 2, max 5, queue 10000, extended 5000.
	 */
	UserAuditExecutor(2,5,10000, 5000, new UserAuditTaskRunnableRejectionHandler()),//default thread size 2 and queue size 10000
	BackupUserAuditExecutor(1,15,1000000, 10000, new UserAuditTaskRunnableRejectionHandler()),//default thread size 1 and queue size 1000000
	SignOutExecutor(2,3,5000),
	DCLUpdateExecutor(4,5000),
	/**
	 * Six arguments add a warning thread size, here 50000; every other constant gets -1.
	 */
	AgentAuditExecutor(2,10,100000,1000,50000,new ThreadPoolExecutor.AbortPolicy()),
	UserAccountsExecutor(2, 5, 10000, 5000, null),
	OAuthLastActivityExecutor(0, 5, 1000, 100, null),
	UserTestAccountExecutor(1,1),
	PortalBulkUserAddExecutor(3,1000),
	BulkSmsExecutor(2,6,5000),
	/**
	 * A trailing true selects the unique-queue flag; this is the only constant that sets it.
	 */
	PubSubExecutor(2,5,10000,true),
	HyperSyncExecutor(2,5,10000),
	SyncExistingOrgUsersToSmartGroupExecutor(0,10,200,1,null),
	SyncUserUpdationsToSmartGroupsExecutor(0,5,200,1,null),
	AddNewOrgUserToSmartGroupsExecutor(0,5,200,1,null),
	SyncSmartFieldUpdationsToSmartGroups(0,5,200,1,null),
	AMFAScoreAuditExecutor(1,2,5000,new ThreadPoolExecutor.AbortPolicy()),
	NewNotificationExecutor(2,6,5000, 500, null),
	InActiveAlertMailExecutor(0,5,10,1,null),
	IntelligenceExecutor(0,5,50,1,new ThreadPoolExecutor.AbortPolicy()),
	RemoteCallAuditExecutor(5,10,10000),
	CloseAccountNotificationExecutor(2,6,5000),
	InactiveUserCleanupExecutor(1,5,1);

	

	private ExecutorConstants(int corePoolSize,int threadPoolSize,int queueSize, RejectedExecutionHandler handler){
		this(corePoolSize,threadPoolSize,queueSize,handler,false);
	}

	private ExecutorConstants(int corePoolSize,int threadPoolSize,int queueSize, boolean isUniqueQueue){
		this(corePoolSize,threadPoolSize,queueSize,null,isUniqueQueue);
	}

	private ExecutorConstants(int corePoolSize,int threadPoolSize,int queueSize){
		this(corePoolSize,threadPoolSize,queueSize,null,false);
	}

	/**
	 * Shorthand used by the two-number constants; the core pool size is fixed at 1 unless a
	 * property overrides it.
	 */
	private ExecutorConstants(int threadPoolSize,int queueSize) {
		this(1,threadPoolSize,queueSize);
	}
	
	private ExecutorConstants(int corePoolSize,int threadPoolSize,int queueSize, int extendedThreadSize, RejectedExecutionHandler handler) {
		init(corePoolSize,threadPoolSize,queueSize,extendedThreadSize,-1,handler,false);
	}

	private ExecutorConstants(int corePoolSize,int threadPoolSize,int queueSize, RejectedExecutionHandler handler, boolean isUniqueQueue) {
		init(corePoolSize,threadPoolSize,queueSize,handler,isUniqueQueue);
	}
	
	private ExecutorConstants(int corePoolSize,int threadPoolSize,int queueSize, int extendedThreadSize, int warningThreadSize, RejectedExecutionHandler handler) {
		init(corePoolSize,threadPoolSize,queueSize,extendedThreadSize,warningThreadSize,handler,false);
	}
	
	private void init(int corePoolSize, int threadPoolSize, int queueSize, RejectedExecutionHandler handler, boolean isUniqueQueue) {
		// When no extended size is given, it defaults to the queue size as written in code, taken
		// before any queue.size property is applied. Overriding only the queue size therefore
		// leaves the extended size at the code value. For MailNotificationExecutor(2,5000) the
		// chain gives init(1,2,5000,5000,-1,null,false).
		init(corePoolSize, threadPoolSize, queueSize, queueSize, -1,handler,isUniqueQueue);
	}
	
	private void init(int corePoolSize, int threadPoolSize, int queueSize, int extendedThreadSize, int warningThreadSize, RejectedExecutionHandler handler, boolean isUniqueQueue) {
		String prefix = "taskexecutor.ec."+this.name().toLowerCase()+".";
		// Each System.getProperty falls back to the code value, for example under the key
		// taskexecutor.ec.auditexecutor.max.count. A property that is not a valid integer makes
		// Integer.parseInt throw, which fails initialization of the whole enum.
		corePoolSize = Integer.parseInt(System.getProperty(prefix+"start.count", String.valueOf(corePoolSize)));
		threadPoolSize = Integer.parseInt(System.getProperty(prefix+"max.count", String.valueOf(threadPoolSize)));
		queueSize = Integer.parseInt(System.getProperty(prefix+"queue.size", String.valueOf(queueSize)));
		extendedThreadSize = Integer.parseInt(System.getProperty(prefix+"queue.thread.extend.size", String.valueOf(extendedThreadSize)));
		warningThreadSize = Integer.parseInt(System.getProperty(prefix+"warning.thread.size", String.valueOf(warningThreadSize)));
		this.corePoolSize = corePoolSize;
		this.threadPoolSize = threadPoolSize;
		this.queueSize = queueSize;
		this.extendedThreadSize = extendedThreadSize;
		this.warningThreadSize = warningThreadSize;
		this.handler = handler;
		this.isUniqueQueue = isUniqueQueue;
	}

	/**
	 * Field initializers run before each constructor body, so the values assigned in init replace
	 * them for every constant. extendedThreadSize here copies queueSize while it is still 0.
	 */
	private int corePoolSize = 1;
	private int threadPoolSize = 0;
	private int queueSize = 0;
	private int extendedThreadSize = queueSize;
	private int warningThreadSize = -1;
	private boolean isUniqueQueue = false;
	private RejectedExecutionHandler handler = null;

	public int getCorePoolSize() {
		return corePoolSize;
	}

	public int getThreadPoolSize() {
		return threadPoolSize;
	}

	public int getQueueSize() {
		return queueSize;
	}

	public int getExtendedThreadSize() {
		return extendedThreadSize;
	}

	public int getWarningThreadSize() {
		return warningThreadSize;
	}

	/**
	 * Null unless the constant passed a handler; AuditExecutor, for example, has none.
	 */
	public RejectedExecutionHandler getExecutionHandler() {
		return handler;
	}

	public boolean getIsUniqueQueue() {
		return isUniqueQueue;
	}



}
