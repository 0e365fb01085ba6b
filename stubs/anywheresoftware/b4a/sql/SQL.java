// Stand-in for the B4A SQL library: a SQLite database through Android's android.database.sqlite.
package anywheresoftware.b4a.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SQL {
    private SQLiteDatabase db;
    private final ArrayList<Object[]> batch = new ArrayList<>();
    private ExecutorService batchRunner;

    /** Opens dir/file ("" and ":memory:" give an in-memory database). */
    public void Initialize(String dir, String file, boolean createIfNecessary) {
        if (":memory:".equals(file)) {
            db = SQLiteDatabase.create(null);
            return;
        }
        String path = new java.io.File(dir, file).getPath();
        db = SQLiteDatabase.openDatabase(path, null,
                SQLiteDatabase.OPEN_READWRITE | (createIfNecessary ? SQLiteDatabase.CREATE_IF_NECESSARY : 0));
    }

    public void ExecNonQuery(String sql) {
        db.execSQL(sql);
    }

    /** Runs a statement with ? parameters taken from the list (null, String, numbers, Boolean, byte[]). */
    public void ExecNonQuery2(String sql, List args) {
        db.execSQL(sql, args(args));
    }

    public Cursor ExecQuery(String sql) {
        return ExecQuery2(sql, null);
    }

    public Cursor ExecQuery2(String sql, String[] args) {
        return db.rawQuery(sql, args);
    }

    public String ExecQuerySingleResult(String sql) {
        return ExecQuerySingleResult2(sql, null);
    }

    /** The first column of the first row, or null when there is no row. */
    public String ExecQuerySingleResult2(String sql, String[] args) {
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public void BeginTransaction() {
        db.beginTransaction();
    }

    public void TransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    /** Commits when TransactionSuccessful was called, else rolls back. */
    public void EndTransaction() {
        db.endTransaction();
    }

    public void AddNonQueryToBatch(String sql, List args) {
        synchronized (batch) {
            batch.add(new Object[] {sql, args == null ? null : args(args)});
        }
    }

    /**
     * Runs the queued statements in one transaction on a background thread, then raises
     * eventName_nonquerycomplete(success) on the main looper. Returns the sender of that event (for
     * Wait For).
     */
    public Object ExecNonQueryBatch(final BA ba, String eventName) {
        final ArrayList<Object[]> statements;
        synchronized (batch) {
            statements = new ArrayList<>(batch);
            batch.clear();
        }
        final Object sender = new Object();
        final String event = eventName.toLowerCase(BA.cul) + "_nonquerycomplete";
        if (batchRunner == null)
            batchRunner = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "SQL batch");
                t.setDaemon(true);
                return t;
            });
        batchRunner.execute(() -> {
            Exception error = null;
            try {
                db.beginTransaction();
                try {
                    for (Object[] s : statements) {
                        if (s[1] == null)
                            db.execSQL((String) s[0]);
                        else
                            db.execSQL((String) s[0], (Object[]) s[1]);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } catch (Exception e) {
                error = e;
            }
            final Exception failure = error;
            BA.handler.post(() -> {
                if (failure != null)
                    ba.setLastException(failure);
                ba.raiseEvent2(sender, true, event, false, failure == null);
            });
        });
        return sender;
    }

    private static Object[] args(List list) {
        java.util.List<Object> items = list.getObject();
        Object[] a = new Object[items.size()];
        for (int i = 0; i < a.length; i++) {
            Object o = items.get(i);
            a[i] = o instanceof AbsObjectWrapper ? ((AbsObjectWrapper<?>) o).getObjectOrNull() : o;
        }
        return a;
    }

    /** A cursor over the rows of a query, read by column name or index. */
    public static class ResultSetWrapper extends AbsObjectWrapper<Cursor> {
        public boolean NextRow() {
            return getObject().moveToNext();
        }

        public int getRowCount() {
            return getObject().getCount();
        }

        public String GetString(String column) {
            return GetString2(col(column));
        }

        public String GetString2(int index) {
            return getObject().getString(index);
        }

        public long GetLong(String column) {
            return GetLong2(col(column));
        }

        public long GetLong2(int index) {
            return getObject().getLong(index);
        }

        public byte[] GetBlob(String column) {
            return GetBlob2(col(column));
        }

        public byte[] GetBlob2(int index) {
            return getObject().getBlob(index);
        }

        public void Close() {
            getObject().close();
        }

        private int col(String name) {
            return getObject().getColumnIndexOrThrow(name);
        }
    }
}
