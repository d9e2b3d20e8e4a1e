/*
 * Manages per-thread JTA transactions on top of the DataAccess transaction manager, nesting them
 * by suspending whatever transaction is already on the thread before beginning another. Three
 * ThreadLocals hold the state: a call counter, the wrapper for the transaction this class began or
 * resumed, and a stack of suspended wrappers. Each begin pairs with commitTransaction or
 * rollbackTransaction, which end the current transaction, then pop and resume the most recently
 * suspended one and make it current. Wrappers collect DBOperationAuditingAndCachingMeta entries
 * whose postCacheAndAudit runs once the commit step returns, and forceClearTransactionThreadLocals
 * resets all of the state.
 */
package com.zoho.resource.internal;

import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;

public class AccountsTransactionManager {
	private static final Logger LOGGER = Logger.getLogger(AccountsTransactionManager.class.getName());
	/**
	 * Depth counter driven by incrementCounter and decrementCounter; null and 0 both mean that no
	 * counted method is active on this thread.
	 */
	private static ThreadLocal<Integer> methods_counter = new ThreadLocal<Integer>();
	/**
	 * Suspended wrappers with the most recent on top; the stack is created lazily on the first
	 * suspend.
	 */
	private static ThreadLocal<Stack<AccountsTransaction>> suspended_txns_stack = new ThreadLocal<Stack<AccountsTransaction>>();
	/**
	 * Wrapper of the transaction this class began or resumed on this thread; null when there is
	 * none.
	 */
	private static ThreadLocal<AccountsTransaction> currentTransaction = new ThreadLocal<AccountsTransaction>();
	
	private AccountsTransactionManager() {
		
	}
	
	/**
	 * A null or negative value restarts at 1, so a counter that went below zero recovers on the
	 * next increment; for example, -1 becomes 1, not 0.
	 */
	public static void incrementCounter() {
		Integer counter = methods_counter.get();
		if (counter != null && counter >= 0) {
			counter = counter + 1;
		} else {
			counter = 1;
		}
		methods_counter.set(counter);
	}

	/**
	 * A null counter stays null; otherwise the value can go negative, which isTransactionInited
	 * treats as not started.
	 */
	public static void decrementCounter() {
		Integer counter = methods_counter.get();
		if (counter != null) {
			counter = counter - 1;
		}
		methods_counter.set(counter);
	}
	
	/**
	 * True only for null or 0; a negative counter counts as not reinited.
	 */
	public static boolean isCounterReinited() {
		Integer counter = methods_counter.get();
		if (counter != null && counter != 0) {
			return false;
		}
		return true;
	}
	
	public static void reinitCounter() {
		methods_counter.set(0);
	}
	
	public static boolean isTransactionInited() {
		if ((methods_counter.get() != null) && (methods_counter.get() >= 1)) {
			return true;
		}
		return false;
	}
	
	public static AccountsTransaction getAccountsTransaction() {
		return currentTransaction.get();
	}
	
	/**
	 * Handles two cases. If this class owns the thread's transaction, the JTA transaction is
	 * suspended and stored back into the current wrapper before that wrapper is pushed. Otherwise,
	 * any transaction found on the thread is wrapped fresh and pushed, and currentTransaction is
	 * left untouched. Failures are rethrown as PersistenceException carrying only the message.
	 */
	private static void suspendCurrentTransaction() throws Exception {
		if (isTransactionAssociatedToTheCurrentThread()) {
			try {
				if (DataAccess.getTransactionManager() != null) {
					Stack<AccountsTransaction> suspendedTransactions = suspended_txns_stack.get();
					if (suspendedTransactions == null) {
						suspendedTransactions = new Stack<AccountsTransaction>();
					}
					Transaction txn = DataAccess.getTransactionManager().suspend();
					// updateTransaction also makes this wrapper current again, so the remove below
					// must come after it.
					getAccountsTransaction().updateTransaction(txn);
					suspendedTransactions.add(getAccountsTransaction());
					suspended_txns_stack.set(suspendedTransactions);
					currentTransaction.remove();
				}
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "Exception while suspending Transaction: "+e.getMessage(),e);  
				throw new PersistenceException(e.getMessage());
			}
		} else {
			if (DataAccess.getTransactionManager() != null) {
				if (DataAccess.getTransactionManager().getTransaction() != null) {
					try {
						Stack<AccountsTransaction> suspendedTransactions = suspended_txns_stack.get();
						if (suspendedTransactions == null) {
							 suspendedTransactions = new Stack<AccountsTransaction>();
						}
						Transaction txn = DataAccess.getTransactionManager().suspend();
						// An inner-class instance needs an enclosing object, hence the throwaway
						// manager instance; the manager has only static fields.
						suspendedTransactions.add(new AccountsTransactionManager().new AccountsTransaction(txn));
						suspended_txns_stack.set(suspendedTransactions);
					} catch (Exception e) {
						LOGGER.log(Level.SEVERE, "Exception while suspending Transaction: "+e.getMessage(),e);  
						throw new PersistenceException(e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Pops the top wrapper, resumes its JTA transaction on the thread and makes the wrapper
	 * current; with an absent or empty stack it does nothing. A transaction that was wrapped fresh
	 * while suspended becomes current here once it is resumed.
	 */
	private static void resumeOldTransaction() throws PersistenceException {
		Stack<AccountsTransaction> suspendedTransactions = suspended_txns_stack.get();
		try {
			if (suspendedTransactions != null && !suspendedTransactions.isEmpty()) {
				AccountsTransaction accountsTransaction = suspendedTransactions.pop();
				DataAccess.getTransactionManager().resume(accountsTransaction.getTransaction());
				suspended_txns_stack.set(suspendedTransactions);
				currentTransaction.set(accountsTransaction);
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception while resuming old Transaction: "+e.getMessage(),e);  
			throw new PersistenceException(e.getMessage());
		}
	}

	public static boolean isTransactionAssociatedToTheCurrentThread() {
		return (AccountsTransactionManager.getAccountsTransaction() != null);
	}
	
	/**
	 * Acts only when DataAccess exposes a transaction manager; otherwise it returns without
	 * beginning anything or setting a wrapper.
	 */
	public static void beginNewTransaction() throws PersistenceException {
		if (DataAccess.getTransactionManager() != null) {
			try {
				// Suspend old Transaction
				if (isTransactionAssociatedToTheCurrentThread() || (DataAccess.getTransactionManager().getTransaction() != null)) {
					suspendCurrentTransaction();
				}
				DataAccess.getTransactionManager().begin();
				currentTransaction.set(new AccountsTransactionManager().new AccountsTransaction(DataAccess.getTransactionManager().getTransaction()));
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "Exception while beginning new Transaction: "+e.getMessage(),e);  
				throw new PersistenceException(e.getMessage());
			}
		}
	}

	/**
	 * Same as the no-argument form, except that the JTA timeout in seconds is set first. Under
	 * JTA, that timeout also applies to later begins on this thread.
	 */
	public static void beginNewTransaction(int timeOut) throws PersistenceException {
		if (DataAccess.getTransactionManager() != null) {
			try {
				// Suspend old Transaction
				if (isTransactionAssociatedToTheCurrentThread() || (DataAccess.getTransactionManager().getTransaction() != null)) {
					suspendCurrentTransaction();
				}
				DataAccess.getTransactionManager().setTransactionTimeout(timeOut);
				DataAccess.getTransactionManager().begin();
				currentTransaction.set(new AccountsTransactionManager().new AccountsTransaction(DataAccess.getTransactionManager().getTransaction()));
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "Exception while beginning new Transaction: "+e.getMessage(),e);  
				throw new PersistenceException(e.getMessage());
			}
		}
	}
	
	/**
	 * Commits unless the status is marked-rollback, rolling-back or preparing, in which case it
	 * rolls back instead. After a commit, the registered metas run in the order they were added.
	 * On both branches the wrapper is then dropped and the previously suspended transaction is
	 * resumed. When the thread holds no owned transaction, nothing happens.
	 */
	public static void commitTransaction() throws PersistenceException {
		try {
			if (isTransactionAssociatedToTheCurrentThread()) {
				int status = getAccountsTransaction().getTransaction().getStatus();
				if (status != Status.STATUS_MARKED_ROLLBACK && status != Status.STATUS_ROLLING_BACK && status != Status.STATUS_PREPARING) {
					getAccountsTransaction().commitTransaction();
					List<DBOperationAuditingAndCachingMeta> cacheAndAuditMetaList = getAccountsTransaction().getMeta();
					if ((cacheAndAuditMetaList != null) && (!cacheAndAuditMetaList.isEmpty())) {
						for (DBOperationAuditingAndCachingMeta meta : cacheAndAuditMetaList) {
							meta.postCacheAndAudit();
						}
					}
				} else {
					getAccountsTransaction().rollBackTransaction();
				}
				currentTransaction.remove();
				resumeOldTransaction();
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception while Transaction commit: "+e.getMessage(),e);  
			throw new PersistenceException(e.getMessage());
		}
	}

	/**
	 * Errors are only logged, never rethrown; if one occurs, the wrapper is not removed and no
	 * suspended transaction is resumed.
	 */
	public static void rollbackTransaction() {
		try {
			if (isTransactionAssociatedToTheCurrentThread()) {
				getAccountsTransaction().rollBackTransaction();
				currentTransaction.remove();
				resumeOldTransaction();
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception while Transaction rollback: "+e.getMessage(),e);  
		}
	}
	
	/**
	 * Logs any leftover state as severe, then removes all three ThreadLocals regardless. On reused
	 * threads these values would otherwise carry over to the next task.
	 */
	public static void forceClearTransactionThreadLocals() {
		if (isTransactionAssociatedToTheCurrentThread()) {
			LOGGER.log(Level.SEVERE, "CurrentTransaction ThreadLocal not cleared.");
		}
		if (suspended_txns_stack.get() != null && !suspended_txns_stack.get().isEmpty()) {
			LOGGER.log(Level.SEVERE, "Suspended Transactions stack not cleared properly.");
		}
		if (!isCounterReinited()) {
			LOGGER.log(Level.SEVERE, "Transaction method call counter ThreadLocal not cleared properly.");
		}
		currentTransaction.remove();
		suspended_txns_stack.remove();
		methods_counter.remove();
	}
	
	/**
	 * Wraps one JTA transaction together with the metas to run after it commits; the private
	 * constructor limits creation to this manager.
	 */
	protected class AccountsTransaction {
		
		private Transaction transaction = null;
		private List<DBOperationAuditingAndCachingMeta> metaList = null;
		
		private AccountsTransaction(Transaction transaction) {
			this.transaction = transaction;
		}
		
		/**
		 * The list is created on the first add, so getMeta returns null until then.
		 */
		public void addMeta(DBOperationAuditingAndCachingMeta meta) {
			if(this.metaList == null) {
				this.metaList = new ArrayList<DBOperationAuditingAndCachingMeta>();
			}
			this.metaList.add(meta);
		}
		
		public Transaction getTransaction() {
			return transaction;
		}
		
		public List<DBOperationAuditingAndCachingMeta> getMeta() {
			return metaList;
		}

		private int getTransactionStatus() throws SystemException {
			return transaction.getStatus();
		}
		
		/**
		 * DataAccess commits the transaction bound to the calling thread, so this wrapper's
		 * transaction must be that one. A rolled-back transaction raises a RollbackException; any
		 * other status than ACTIVE is skipped without error.
		 */
		public void commitTransaction() throws Exception {			
			if(getTransactionStatus() == Status.STATUS_ROLLEDBACK) {
				throw new RollbackException("Transaction already rolled back, nothing committed");
			}
			if(getTransactionStatus() == Status.STATUS_ACTIVE) {
				DataAccess.getTransactionManager().commit();
			}
			try {
				// The status is read again only for this log line, and a failure here is
				// downgraded to a warning so that a completed commit does not surface as an error.
				LOGGER.log(Level.INFO, "Committed Txn status: {0}", getTransactionStatus());
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "Exception while getting Committed transaction status");
			}
		}
		
		/**
		 * Rolls back in the active, marked-rollback, rolling-back and preparing states; in any
		 * other state, such as already committed, it only logs the status.
		 */
		public void rollBackTransaction() throws IllegalStateException, SystemException {
			int status = getTransactionStatus();
			if(status == Status.STATUS_ACTIVE || status == Status.STATUS_MARKED_ROLLBACK || status == Status.STATUS_ROLLING_BACK || status == Status.STATUS_PREPARING) {
				DataAccess.getTransactionManager().rollback();
			}
			try {
				LOGGER.log(Level.INFO, "RolledBack Txn status: {0}", getTransactionStatus());
			} catch (Exception e) {
				LOGGER.log(Level.WARNING, "Exception while getting Rolledback transaction status");
			}
		}
		
		/**
		 * Besides replacing the held transaction, this makes the wrapper the thread's current one.
		 */
		public void updateTransaction(Transaction txn) {
			transaction = txn;
			currentTransaction.set(this);
		}
	}
}
