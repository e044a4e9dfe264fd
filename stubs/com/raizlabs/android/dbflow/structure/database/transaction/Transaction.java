// Stand-in for DBFlow 4.x (com.raizlabs.android.dbflow), which no registry serves: a small working
// replacement over Android's SQLite, written from the callers and the library's public documentation.
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.util.Log;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * An ITransaction bound to a database; {@link #execute()} queues it on the one background
 * transaction thread, which runs queued transactions in order, each inside a SQLite transaction.
 */
public final class Transaction {

    private static final String TAG = "DBFlow";

    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "DBFlow Transaction Queue");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final ITransaction transaction;
    private final DatabaseDefinition databaseDefinition;

    Transaction(Builder builder) {
        transaction = builder.transaction;
        databaseDefinition = builder.databaseDefinition;
    }

    public ITransaction transaction() {
        return transaction;
    }

    /** Queues the transaction; a failure is logged. */
    public void execute() {
        QUEUE.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    executeSync();
                } catch (RuntimeException e) {
                    Log.e(TAG, "An exception occurred while executing a transaction", e);
                }
            }
        });
    }

    /** Runs the transaction on the calling thread. */
    public void executeSync() {
        databaseDefinition.executeTransaction(transaction);
    }

    public static final class Builder {
        final ITransaction transaction;
        final DatabaseDefinition databaseDefinition;

        public Builder(ITransaction transaction, DatabaseDefinition databaseDefinition) {
            this.transaction = transaction;
            this.databaseDefinition = databaseDefinition;
        }

        public Transaction build() {
            return new Transaction(this);
        }
    }
}
