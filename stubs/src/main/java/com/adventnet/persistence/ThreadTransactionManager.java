/* Stand-in for the outside persistence library (not served by any registry): a JTA TransactionManager whose
   transactions are bound to the calling thread, each over one JDBC connection of DataAccess's data source;
   part of the persistence stand-in written from the project's callers. */
package com.adventnet.persistence;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.xa.XAResource;

final class ThreadTransactionManager implements TransactionManager {

    private final ThreadLocal<JdbcTransaction> current = new ThreadLocal<>();
    private final ThreadLocal<Integer> timeout = new ThreadLocal<>();
    private final DataSource dataSource;

    ThreadTransactionManager(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /** The connection of the thread's active transaction, or null. */
    Connection transactionConnection() {
        JdbcTransaction tx = current.get();
        return tx != null && (tx.status == Status.STATUS_ACTIVE || tx.status == Status.STATUS_MARKED_ROLLBACK) ? tx.connection : null;
    }

    @Override
    public void begin() throws NotSupportedException, SystemException {
        if (current.get() != null) {
            throw new NotSupportedException("A transaction is already associated with this thread");
        }
        try {
            Connection c = dataSource.getConnection();
            c.setAutoCommit(false);
            Integer seconds = timeout.get();
            long deadline = seconds == null || seconds <= 0 ? Long.MAX_VALUE : System.currentTimeMillis() + seconds * 1000L;
            current.set(new JdbcTransaction(c, deadline));
        } catch (SQLException e) {
            throw systemException(e);
        }
    }

    private JdbcTransaction bound() {
        JdbcTransaction tx = current.get();
        if (tx == null) {
            throw new IllegalStateException("No transaction is associated with this thread");
        }
        return tx;
    }

    @Override
    public void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException, SecurityException,
            IllegalStateException, SystemException {
        bound().commit();
    }

    @Override
    public void rollback() throws IllegalStateException, SecurityException, SystemException {
        bound().rollback();
    }

    @Override
    public void setRollbackOnly() throws IllegalStateException, SystemException {
        bound().setRollbackOnly();
    }

    @Override
    public int getStatus() throws SystemException {
        JdbcTransaction tx = current.get();
        return tx == null ? Status.STATUS_NO_TRANSACTION : tx.status;
    }

    @Override
    public Transaction getTransaction() throws SystemException {
        return current.get();
    }

    @Override
    public void setTransactionTimeout(int seconds) throws SystemException {
        // Zero or a negative value means the thread's next transaction has no deadline in this
        // stub, whereas JTA has zero restore the default timeout and a negative value throw
        // SystemException; the deadline is checked only when commit is called.
        timeout.set(seconds);
    }

    @Override
    public Transaction suspend() throws SystemException {
        JdbcTransaction tx = current.get();
        current.remove();
        return tx;
    }

    @Override
    public void resume(Transaction tobj) throws InvalidTransactionException, IllegalStateException, SystemException {
        if (current.get() != null) {
            throw new IllegalStateException("A transaction is already associated with this thread");
        }
        if (!(tobj instanceof JdbcTransaction)) {
            throw new InvalidTransactionException("Not a transaction of this manager: " + tobj);
        }
        current.set((JdbcTransaction) tobj);
    }

    private static SystemException systemException(Exception e) {
        SystemException se = new SystemException(e.getMessage());
        se.initCause(e);
        return se;
    }

    /** One transaction: its connection and status. */
    final class JdbcTransaction implements Transaction {
        private final Connection connection;
        private final long deadline;
        private final List<Synchronization> synchronizations = new ArrayList<>();
        private volatile int status = Status.STATUS_ACTIVE;

        JdbcTransaction(Connection connection, long deadline) {
            this.connection = connection;
            this.deadline = deadline;
        }

        @Override
        public void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException, SecurityException,
                IllegalStateException, SystemException {
            if (status != Status.STATUS_ACTIVE && status != Status.STATUS_MARKED_ROLLBACK) {
                throw new IllegalStateException("Transaction is not active, status " + status);
            }
            for (Synchronization s : synchronizations) {
                s.beforeCompletion();
            }
            boolean timedOut = System.currentTimeMillis() > deadline;
            if (status == Status.STATUS_MARKED_ROLLBACK || timedOut) {
                rollback();
                throw new RollbackException(timedOut ? "Transaction timed out and was rolled back"
                        : "Transaction was marked for rollback and was rolled back");
            }
            status = Status.STATUS_COMMITTING;
            try {
                connection.commit();
                status = Status.STATUS_COMMITTED;
            } catch (SQLException e) {
                status = Status.STATUS_UNKNOWN;
                throw systemException(e);
            } finally {
                end();
            }
        }

        @Override
        public void rollback() throws IllegalStateException, SystemException {
            if (status == Status.STATUS_COMMITTED || status == Status.STATUS_ROLLEDBACK || status == Status.STATUS_NO_TRANSACTION) {
                throw new IllegalStateException("Transaction is not active, status " + status);
            }
            status = Status.STATUS_ROLLING_BACK;
            try {
                connection.rollback();
                status = Status.STATUS_ROLLEDBACK;
            } catch (SQLException e) {
                status = Status.STATUS_UNKNOWN;
                throw systemException(e);
            } finally {
                end();
            }
        }

        /** Closes the connection and unbinds the transaction from the thread. */
        private void end() {
            try {
                connection.close();
            } catch (SQLException e) {
                // the outcome is already decided
            }
            if (current.get() == this) {
                current.remove();
            }
            for (Synchronization s : synchronizations) {
                s.afterCompletion(status);
            }
        }

        @Override
        public void setRollbackOnly() throws IllegalStateException, SystemException {
            status = Status.STATUS_MARKED_ROLLBACK;
        }

        @Override
        public int getStatus() throws SystemException {
            return status;
        }

        @Override
        public boolean enlistResource(XAResource xaRes) throws RollbackException, IllegalStateException, SystemException {
            // This stub always throws here, whereas JTA enlists the XA resource in the
            // transaction; only the one JDBC connection takes part in it.
            throw new UnsupportedOperationException("enlistResource");
        }

        @Override
        public boolean delistResource(XAResource xaRes, int flag) throws IllegalStateException, SystemException {
            // This stub always throws here, whereas JTA delists the XA resource from the
            // transaction.
            throw new UnsupportedOperationException("delistResource");
        }

        @Override
        public void registerSynchronization(Synchronization sync) throws RollbackException, IllegalStateException, SystemException {
            synchronizations.add(sync);
        }

        @Override
        public String toString() {
            return "Transaction[status=" + status + "]";
        }
    }
}
