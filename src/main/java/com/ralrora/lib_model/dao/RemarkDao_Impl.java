/*
 * Maps RemarkEntity objects to rows of tb_remark_list and back, running each call through Room's
 * coroutine bridge so the caller suspends until the work ends. Every write method opens its own
 * transaction around one adapter or shared statement, and commits only if that statement did not
 * throw. getDataAll reads outside a transaction and builds entities from a cursor. The constructor
 * builds the four adapters and the delete-all statement once, and every call reuses them against
 * the same RoomDatabase. In each adapter the bind positions follow the column list in its SQL
 * text.
 */
package com.ralrora.lib_model.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralrora.lib_model.im.model.bean.RemarkEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Data access for the tb_remark_list table, the remarks the user gave other users, keyed by
 * tb_vip_id. RemarkEntity has read-only fields, so rows are read back through its constructor.
 */
@SuppressWarnings("unchecked")
public final class RemarkDao_Impl implements RemarkDao {
  /**
   * The database that every adapter, statement and transaction in this class runs against; set
   * once in the constructor.
   */
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE, used by insert: a row with the same tb_vip_id is overwritten.
   */
  private final EntityInsertionAdapter<RemarkEntity> __insertionAdapterOfRemarkEntity;

  /**
   * INSERT OR IGNORE, used by insertAll: a row whose tb_vip_id is already stored is skipped and the
   * stored one kept.
   */
  private final EntityInsertionAdapter<RemarkEntity> __insertionAdapterOfRemarkEntity_1;

  /**
   * Deletes by tb_vip_id alone and ignores the entity's other fields; a key that is not stored
   * deletes nothing and raises no error.
   */
  private final EntityDeletionOrUpdateAdapter<RemarkEntity> __deletionAdapterOfRemarkEntity;

  /**
   * Rewrites all three columns of the row whose tb_vip_id matches the entity's; under OR ABORT a
   * constraint failure throws, so the enclosing transaction ends without a commit.
   */
  private final EntityDeletionOrUpdateAdapter<RemarkEntity> __updateAdapterOfRemarkEntity;

  /**
   * One DELETE with no arguments; acquire hands out its compiled statement and release returns it,
   * so repeated deleteAll calls reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds the adapters once; each gets its SQL from createQuery when Room first prepares it.
   */
  public RemarkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRemarkEntity = new EntityInsertionAdapter<RemarkEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind positions 1 to 3 used below.
        return "INSERT OR REPLACE INTO `tb_remark_list` (`tb_remark_name`,`tb_vip_id`,`tb_remark_first_short`) VALUES (?,?,?)";
      }

      // Binds positions 1 to 3 in the same order as the column list of the INSERT above.
      @Override
      public void bind(SupportSQLiteStatement stmt, RemarkEntity value) {
        // Each nullable getter is checked first so that a missing value is stored as SQL NULL,
        // because bindString does not accept null.
        if (value.getRemark() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRemark());
        }
        if (value.getVip_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVip_id());
        }
        if (value.getFirst_short() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFirst_short());
        }
      }
    };
    // Uses the same columns and bind order as the REPLACE adapter and differs only in the conflict
    // clause, so a column change must be made in both.
    this.__insertionAdapterOfRemarkEntity_1 = new EntityInsertionAdapter<RemarkEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `tb_remark_list` (`tb_remark_name`,`tb_vip_id`,`tb_remark_first_short`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RemarkEntity value) {
        if (value.getRemark() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRemark());
        }
        if (value.getVip_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVip_id());
        }
        if (value.getFirst_short() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFirst_short());
        }
      }
    };
    // Only the key is bound here, at position 1.
    this.__deletionAdapterOfRemarkEntity = new EntityDeletionOrUpdateAdapter<RemarkEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tb_remark_list` WHERE `tb_vip_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RemarkEntity value) {
        // A null key binds NULL, and = never matches NULL in SQL, so such an entity deletes no
        // row.
        if (value.getVip_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getVip_id());
        }
      }
    };
    // The WHERE clause finds the row by the entity's own vip_id, so this update cannot move a
    // remark to another key.
    this.__updateAdapterOfRemarkEntity = new EntityDeletionOrUpdateAdapter<RemarkEntity>(__db) {
      @Override
      public String createQuery() {
        // The 3 new values come first, then the key again at position 4 for the WHERE clause.
        return "UPDATE OR ABORT `tb_remark_list` SET `tb_remark_name` = ?,`tb_vip_id` = ?,`tb_remark_first_short` = ? WHERE `tb_vip_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RemarkEntity value) {
        if (value.getRemark() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRemark());
        }
        if (value.getVip_id() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVip_id());
        }
        if (value.getFirst_short() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFirst_short());
        }
        // Position 4 binds the key again for the WHERE clause, and position 2 writes that same
        // value back into tb_vip_id.
        if (value.getVip_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVip_id());
        }
      }
    };
    // A shared statement so its compiled form is reused; it has no placeholders, so nothing is
    // bound.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_remark_list";
        return _query;
      }
    };
  }

  /**
   * Suspends until the row is committed, then resumes with Unit; a thrown exception reaches the
   * caller through the continuation.
   */
  @Override
  public Object insert(final RemarkEntity data, Continuation<? super Unit> continuation) {
    // true makes Room run the block on its transaction executor, and the begin and end calls
    // inside nest in that.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // REPLACE example: inserting ("Ann","42","A") and then ("Bob","42","B") leaves one row,
          // ("Bob","42","B").
          __insertionAdapterOfRemarkEntity.insert(data);
          // Reached only if the insert did not throw; without this mark endTransaction would roll
          // the insert back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on success and on failure, and commits only if the transaction was marked
          // successful.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertAll(final List<RemarkEntity> data, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The whole list goes in one transaction, so a failing row rolls back every row.
        __db.beginTransaction();
        try {
          // IGNORE example: with ("Ann","42","A") already stored, the list [("Bob","42","B"),
          // ("Cy","7","C")] adds only the "7" row and keeps Ann; an empty list inserts nothing and
          // still commits.
          __insertionAdapterOfRemarkEntity_1.insert(data);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteData(final RemarkEntity data, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Binds the entity's key and runs the DELETE; matching no row counts as success.
          __deletionAdapterOfRemarkEntity.handle(data);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateData(final RemarkEntity data, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // If no row has this vip_id, the UPDATE changes nothing and throws nothing, so this
          // never inserts a missing remark.
          __updateAdapterOfRemarkEntity.handle(data);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before the transaction and released after it in finally, so the shared
        // statement goes back even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // Removes every row; on an empty table it changes nothing and still commits.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getDataAll(Continuation<? super List<RemarkEntity>> continuation) {
    // Sorted by the first letter of the remark, for the alphabetical remark list.
    final String _sql = "SELECT * FROM tb_remark_list ORDER BY tb_remark_first_short ASC";
    // Takes a query object from Room's pool with zero arguments, because the SQL has no
    // placeholders; it must be released, which the finally below does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means a plain read with no transaction around it.
    return CoroutinesRoom.execute(__db, false, new Callable<List<RemarkEntity>>() {
      @Override
      public List<RemarkEntity> call() throws Exception {
        // No cancellation signal and no in-memory copy: rows are read straight from this cursor,
        // which is closed below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the column order of SELECT * does not matter; a
          // missing column throws IllegalArgumentException.
          final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "tb_remark_name");
          final int _cursorIndexOfVipId = CursorUtil.getColumnIndexOrThrow(_cursor, "tb_vip_id");
          final int _cursorIndexOfFirstShort = CursorUtil.getColumnIndexOrThrow(_cursor, "tb_remark_first_short");
          // Sized to the row count; an empty table gives an empty list, never null.
          final List<RemarkEntity> _result = new ArrayList<RemarkEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RemarkEntity _item;
            final String _tmpRemark;
            // A NULL column comes back as null and reaches the entity unchanged.
            _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
            final String _tmpVip_id;
            _tmpVip_id = _cursor.getString(_cursorIndexOfVipId);
            final String _tmpFirst_short;
            _tmpFirst_short = _cursor.getString(_cursorIndexOfFirstShort);
            // The arguments must follow the constructor's parameter order; all three are strings,
            // so a swap would still compile.
            _item = new RemarkEntity(_tmpRemark,_tmpVip_id,_tmpFirst_short);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor and returns the query object to the pool on both success and
          // failure.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
