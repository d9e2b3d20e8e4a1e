/*
 * Keeps per-thread transaction state on top of the JTA transaction manager reached through
 * DataAccess. beginNewTransaction suspends any transaction already on the thread, pushes it on a
 * thread-local stack and binds a wrapper around the newly begun one. commitTransaction or
 * rollbackTransaction ends the bound transaction, unbinds it and resumes the most recently
 * suspended one, so calls nest like a stack. The wrapper also collects caching and auditing
 * metadata whose post steps run only after a successful commit. A separate thread-local counter
 * tracks method nesting, and forceClearTransactionThreadLocals wipes all three thread-locals.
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

public class AccountsTransactionManager 
{
	private static final Logger LOGGER = Logger.getLogger(AccountsTransactionManager.class.getName());
	/**
	 * Nesting depth per thread: null or 0 means no transactional method is running, and a value of
	 * 1 or more makes isTransactionInited true.
	 */
	private static ThreadLocal<Integer> methods_counter = new ThreadLocal<>();
	private static ThreadLocal<Stack<AccountsTransaction>> suspended_txns_stack = new ThreadLocal<>();
	private static ThreadLocal<AccountsTransaction> currentTransaction = new ThreadLocal<>();
	
	private AccountsTransactionManager() 
		{}

	public static void incrementCounter()
	{
		Integer counter = methods_counter.get();
		// A null or negative counter restarts at 1, so an extra decrement earlier does not carry
		// over.
		if(counter == null || counter < 0)
		{
			counter = new Integer(1);
		}
		else
		{
			counter++;
		}
		methods_counter.set(counter);
	}
	
	public static void decrementCounter()
	{
		Integer counter = methods_counter.get();
		// A null counter stays null; otherwise the counter can drop below zero, e.g. 0 becomes -1,
		// which isCounterReinited reports as false.
		if(counter != null)
		{
			counter--;
		}
		methods_counter.set(counter);
	}
	
	public static boolean isCounterReinited()
	{
		Integer counter = methods_counter.get();
		
		if(counter == null || counter == 0)
		{
			return true;
		}
		else 
		{
			return false;
		}
	}
	
	public static void reinitCounter()
	{
		methods_counter.set(0);
	}
	
	public static boolean isTransactionInited()
	{
		if(methods_counter.get() != null && methods_counter.get() >= 1 )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public static AccountsTransaction getAccountsTransaction()
	{
		return currentTransaction.get();
	}
	
	private static void suspendCurrentTransaction() throws Exception 
	{
		// Two cases: a wrapper bound by this class is reused, so its metadata travels with it,
		// while a JTA transaction begun elsewhere gets a fresh wrapper. In both cases the JTA
		// transaction is detached from the thread and pushed.
		if(isTransactionAssociatedToTheCurrentThread())
		{
			try
			{
				if(DataAccess.getTransactionManager() != null)
				{
					Stack<AccountsTransaction> suspendedTransactions = suspended_txns_stack.get();
					if(suspendedTransactions == null)
					{
						suspendedTransactions = new Stack<>();
					}
						
					javax.transaction.Transaction txn = DataAccess.getTransactionManager().suspend();
					// updateTransaction rebinds the wrapper to the thread, so it must be removed
					// after pushing to leave the thread unbound.
					getAccountsTransaction().updateTransaction(txn);
					suspendedTransactions.add(getAccountsTransaction());
					suspended_txns_stack.set(suspendedTransactions);
					currentTransaction.remove();
				}
			}
			catch(Exception e)
			{
				LOGGER.log(Level.SEVERE, "Exception while suspending Transaction: "+e.getMessage(), e);
				throw new PersistenceException(e.getMessage());
			}
		}
		else 
		{
			// A local transaction is associated with the current thread
			if(DataAccess.getTransactionManager() != null && DataAccess.getTransactionManager().getTransaction() != null)
			{
				try
				{
					Stack<AccountsTransaction> suspendedTransactions = suspended_txns_stack.get();
					if(suspendedTransactions == null)
					{
						suspendedTransactions = new Stack<>();
					}
					
					javax.transaction.Transaction txn = DataAccess.getTransactionManager().suspend();
					// An outer instance is needed because AccountsTransaction is an inner class.
					suspendedTransactions.add(new AccountsTransactionManager().new AccountsTransaction(txn));
					suspended_txns_stack.set(suspendedTransactions);
				}
				catch(Exception e)
				{
					LOGGER.log(Level.SEVERE, "Exception while suspending Transaction: "+e.getMessage(), e);
					throw new PersistenceException(e.getMessage());
				} 
			}
		}
	}
	
	private static void resumeOldTransaction() throws PersistenceException 
	{
		Stack<AccountsTransaction> suspendedTransactions = suspended_txns_stack.get();
		try 
		{
			// An empty or missing stack means nothing was suspended, so no transaction is bound
			// afterwards.
			if (suspendedTransactions != null && !suspendedTransactions.isEmpty())
			{
				AccountsTransaction accountsTransaction = suspendedTransactions.pop();
				DataAccess.getTransactionManager().resume(accountsTransaction.getTransaction());
				suspended_txns_stack.set(suspendedTransactions);
				// The resumed transaction is bound as current even if it was one this class did
				// not begin.
				currentTransaction.set(accountsTransaction);
			}
		} 
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE, "Exception while resuming old Transaction: "+e.getMessage(), e);
			throw new PersistenceException(e.getMessage());
		}
	}
	
	public static boolean isTransactionAssociatedToTheCurrentThread()
	{
		return getAccountsTransaction() != null ? true : false;
	}
	
	public static void beginNewTransaction() throws PersistenceException
	{
		// With no transaction manager, nothing happens and no exception is raised.
		if(DataAccess.getTransactionManager() != null)
		{
			try
			{
				if(isTransactionAssociatedToTheCurrentThread() || DataAccess.getTransactionManager().getTransaction() != null)
				{
					suspendCurrentTransaction();
				}
				DataAccess.getTransactionManager().begin();
				currentTransaction.set(new AccountsTransactionManager().new AccountsTransaction(DataAccess.getTransactionManager().getTransaction()));
		    }
			catch(Exception e)
			{
				LOGGER.log(Level.SEVERE, "Exception while beginning new Transaction: "+e.getMessage(), e);
				throw new PersistenceException(e.getMessage());
			} 
		}
	}
	
	/**
	* The method to be used to begin a transaction for a specific timeout.
	* When a new transaction begins, the current transaction will be suspended.
	*/
	public static void beginNewTransaction(int timeOut) throws PersistenceException 
	{
		if(DataAccess.getTransactionManager() != null)
		{
			try
			{
				if(isTransactionAssociatedToTheCurrentThread() || DataAccess.getTransactionManager().getTransaction() != null)
				{
					suspendCurrentTransaction();
				}
				// Under JTA the timeout is in seconds and applies to transactions the thread
				// begins afterwards; 0 restores the default.
				DataAccess.getTransactionManager().setTransactionTimeout(timeOut);
				DataAccess.getTransactionManager().begin();
				currentTransaction.set(new AccountsTransactionManager().new AccountsTransaction(DataAccess.getTransactionManager().getTransaction()));
		    }
			catch(Exception e)
			{
				LOGGER.log(Level.SEVERE, "Exception while beginning new Transaction: "+e.getMessage(), e);
				throw new PersistenceException(e.getMessage());
		    } 
		}
	}
	
	/**
	* The method to be used to commit the current transaction.
	* To support the roll-back of nested transactions, this method also resumes the suspended transaction if present.
	*/
	public static void commitTransaction() throws PersistenceException 
	{
		try
		{
			if(isTransactionAssociatedToTheCurrentThread())
			{
				int status = getAccountsTransaction().getTransaction().getStatus();
				// A transaction already heading for rollback is rolled back here instead of
				// committed, and its metadata post steps are skipped.
				if (status == Status.STATUS_MARKED_ROLLBACK  || status == Status.STATUS_PREPARING  || status == Status.STATUS_ROLLING_BACK  )
				{
					getAccountsTransaction().rollBackTransaction();
				}
				else
				{
					getAccountsTransaction().commitTransaction();
					List<DBOperationAuditingAndCachingMeta> cacheAndAuditMetaList = getAccountsTransaction().getMeta();
					if (cacheAndAuditMetaList != null && !cacheAndAuditMetaList.isEmpty())
					{
						// Post steps run in the order the metadata was added, and only after the
						// commit call returned.
						for(DBOperationAuditingAndCachingMeta meta : cacheAndAuditMetaList)
						{
							meta.postCacheAndAudit();
						}
					}
				}
		    	// Reached only if the commit or rollback did not throw. On an exception the
		    	// wrapper stays bound and nothing is resumed, and the error is rethrown as a
		    	// PersistenceException that carries only the message.
		    	currentTransaction.remove();
		    	resumeOldTransaction();
			}
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE, "Exception while Transaction commit: "+e.getMessage(), e);
			throw new PersistenceException(e.getMessage());
		}
	}
	
	/**
	* The method to be used to roll-back the transaction.
	* To support the roll-back of nested transactions, this method also resumes the suspended transaction if present.
	*/
	public static void rollbackTransaction()
	{
		// Unlike commitTransaction, failures here are only logged and never thrown to the caller.
		try
		{
			if(isTransactionAssociatedToTheCurrentThread())
			{
				getAccountsTransaction().rollBackTransaction();
				currentTransaction.remove();
				resumeOldTransaction();
			}
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE, "Exception while Transaction rollback: "+e.getMessage(), e);
		}
	}
	
	public static void forceClearTransactionThreadLocals()
	{
		// Leftover state is logged before clearing so that an unbalanced begin or counter call
		// shows up; all three thread-locals are then removed regardless.
		if(isTransactionAssociatedToTheCurrentThread())
		{
			LOGGER.log(Level.SEVERE,"CurrentTransaction ThreadLocal not cleared.");
		}
		
		if(suspended_txns_stack.get() != null && !suspended_txns_stack.get().isEmpty())
		{
			LOGGER.log(Level.SEVERE,"Suspended Transactions stack not cleared properly.");
		}
		
		if(!isCounterReinited())
		{
			LOGGER.log(Level.SEVERE,"Transaction method call counter ThreadLocal not cleared properly.");
		}
		
		currentTransaction.remove();
		suspended_txns_stack.remove();
		methods_counter.remove();
	}
	
	protected class AccountsTransaction
	{
		private Transaction transaction = null;
		private List<DBOperationAuditingAndCachingMeta> metaList = null;
	
		private AccountsTransaction(Transaction transaction)
		{
			this.transaction = transaction;
		}
		
		public void addMeta(DBOperationAuditingAndCachingMeta meta)
		{
			// The list is created on first use, so getMeta returns null for a transaction with no
			// metadata.
			if(metaList == null)
			{
				metaList = new ArrayList<>();
			}
			metaList.add(meta);
		}
		
		public Transaction getTransaction()
		{
			return this.transaction;
		}
		
		public List<DBOperationAuditingAndCachingMeta> getMeta()
		{
			return this.metaList;
		}
		
		private int getTransactionStatus() throws SystemException
		{
			return transaction.getStatus();
		}
		
		/**
		 * Commits only when ACTIVE. The manager commits the transaction bound to the calling
		 * thread, so this wrapper must be the one bound now. A rolled-back transaction raises a
		 * RollbackException. Other states are left as they are but still logged.
		 */
		public void commitTransaction() throws Exception
		{
			if (getTransactionStatus() == Status.STATUS_ROLLEDBACK)
			{
				throw new RollbackException("Transaction already rolled back, nothing committed");
			}
			if (getTransactionStatus() == Status.STATUS_ACTIVE)
			{
				DataAccess.getTransactionManager().commit();
			}
			try
			{
				LOGGER.log(Level.INFO,"Committed Txn status: {0}",getTransactionStatus());
			}
			catch (Exception e)
			{
				LOGGER.log(Level.WARNING,"Exception while getting Committed transaction status");
			}
		}
	
		public void rollBackTransaction() throws IllegalStateException, SystemException
		{
			int status = getTransactionStatus();
			// Other states, such as committed or already rolled back, leave the transaction
			// untouched; only the status is logged.
			if (status == Status.STATUS_ACTIVE || status == Status.STATUS_MARKED_ROLLBACK || status == Status.STATUS_PREPARING  || status == Status.STATUS_ROLLING_BACK  )
			{
				DataAccess.getTransactionManager().rollback();
			}
			try
			{
				LOGGER.log(Level.INFO,"RolledBack Txn status: {0}",getTransactionStatus());
			}
			catch(Exception e)
			{
				LOGGER.log(Level.WARNING,"Exception while getting Rolledback transaction status");
			}
		}
		
		public void updateTransaction(Transaction txn)
		{
			this.transaction = txn;
			// Binds this wrapper to the calling thread as the current transaction.
			currentTransaction.set(this);
		}
	}
	
}
