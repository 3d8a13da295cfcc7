/*
 * Stores and reads the chat list cache in tb_chat_data through Room, one row per chat_id. Every
 * write runs a prepared statement inside its own transaction through CoroutinesRoom.execute.
 * updateData goes through the INSERT OR REPLACE adapter, while deleteData and deleteAll use shared
 * DELETE statements that are acquired and released around each call. The friend field crosses the
 * table as text through one AuthorConverters instance, converted on every write and back on every
 * read. getChatDataAll fills each ChatDataEntity through setters and writes the stored
 * chat_is_mute value into both its is_mute and mute fields.
 */
package com.ralrora.lib_model.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralrora.lib_model.message.model.bean.AuthorConverters;
import com.ralrora.lib_model.message.model.bean.ChatDataEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Data access for the tb_chat_data table. Only the 13 stored fields of ChatDataEntity are written
 * and read; owner, mute, message_last and is_voice are not kept and read back at their defaults.
 */
@SuppressWarnings("unchecked")
public final class MessageChatListDao_Impl implements MessageChatListDao {
  /**
   * The database that the adapter and statements compile against and whose transactions each call
   * opens.
   */
  private final RoomDatabase __db;

  /**
   * Holds INSERT OR REPLACE, so saving a chat that is already stored replaces its whole row.
   */
  private final EntityInsertionAdapter<ChatDataEntity> __insertionAdapterOfChatDataEntity;

  /**
   * Turns the friend of a private chat into JSON text and back.
   */
  private final AuthorConverters __authorConverters = new AuthorConverters();

  /**
   * DELETE with one parameter for chat_id, rebound on every call before it runs.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteData;

  /**
   * DELETE with no parameters, which empties the table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only creates the adapter, converter and statement objects; no SQL runs here.
   */
  public MessageChatListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatDataEntity = new EntityInsertionAdapter<ChatDataEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind positions 1 to 13 used below.
        return "INSERT OR REPLACE INTO `tb_chat_data` (`chat_id`,`chat_channel_name`,`chat_channel_type`,`chat_member_cnt`,`chat_icon`,`chat_last_message_id`,`chat_last_message_time`,`chat_is_owner`,`chat_top`,`chat_unReadCount`,`chat_friend`,`chat_is_mute`,`chat_create_datetime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatDataEntity value) {
        if (value.get_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.get_id());
        }
        if (value.getChannel_name() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChannel_name());
        }
        // channel_type is a boxed Integer, so null is kept as NULL and not as 0.
        if (value.getChannel_type() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getChannel_type());
        }
        if (value.getMember_cnt() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMember_cnt());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIcon());
        }
        if (value.getLast_message_id() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLast_message_id());
        }
        if (value.getLast_message_time() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLast_message_time());
        }
        if (value.is_owner() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.is_owner());
        }
        if (value.getTop() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTop());
        }
        // unReadCount is a primitive long, so it is always bound and never NULL; a chat with no
        // unread messages stores 0.
        stmt.bindLong(10, value.getUnReadCount());
        final String _tmp;
        // The converter's text is stored as it is, and when it returns null the column is bound
        // NULL just below.
        _tmp = __authorConverters.objectToString(value.getFriend());
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp);
        }
        if (value.is_mute() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.is_mute());
        }
        if (value.getCreate_datetime() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCreate_datetime());
        }
      }
    };
    this.__preparedStmtOfDeleteData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_chat_data where chat_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_chat_data";
        return _query;
      }
    };
  }

  @Override
  public Object updateData(final ChatDataEntity data, Continuation<? super Unit> continuation) {
    // Writes one chat in its own transaction. The insert replaces the whole row, so a field left
    // null on data clears that column: a null icon erases a stored icon.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Binds data through bind above and executes the insert once.
          __insertionAdapterOfChatDataEntity.insert(data);
          // Skipped if the insert throws; endTransaction then rolls back and the exception reaches
          // the caller's coroutine.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteData(final String chatId, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before binding, so position 1 is set on this call's statement before it runs,
        // and no other caller can rebind it in between.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteData.acquire();
        int _argIndex = 1;
        // A null chatId binds NULL, which matches no row, so nothing is deleted.
        if (chatId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, chatId);
        }
        __db.beginTransaction();
        try {
          // Deletes only the rows whose chat_id equals the argument; an unknown id deletes
          // nothing.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Released after the transaction ends, which frees the statement for the next
          // deleteData.
          __preparedStmtOfDeleteData.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Same acquire, run and release order as deleteData, with nothing to bind.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // Removes every cached chat; on an empty table this deletes zero rows without error.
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
  public Object getChatDataAll(Continuation<? super List<ChatDataEntity>> continuation) {
    final String _sql = "SELECT * FROM tb_chat_data";
    // No bind arguments; the finally below returns the pooled query once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false makes this a read outside any transaction.
    return CoroutinesRoom.execute(__db, false, new Callable<List<ChatDataEntity>>() {
      @Override
      public List<ChatDataEntity> call() throws Exception {
        // The cursor is read directly, without a copy, and with no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are resolved once by name, so a missing column throws before any row is
          // read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
          final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_channel_name");
          final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_channel_type");
          final int _cursorIndexOfMemberCnt = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_member_cnt");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_icon");
          final int _cursorIndexOfLastMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_last_message_id");
          final int _cursorIndexOfLastMessageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_last_message_time");
          final int _cursorIndexOfIsOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_is_owner");
          final int _cursorIndexOfTop = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_top");
          final int _cursorIndexOfUnReadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_unReadCount");
          final int _cursorIndexOfFriend = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_friend");
          final int _cursorIndexOfIsMute = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_is_mute");
          final int _cursorIndexOfCreateDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_create_datetime");
          // An empty table gives an empty list, never null.
          final List<ChatDataEntity> _result = new ArrayList<ChatDataEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ChatDataEntity _item;
            // Built with the no-argument constructor and filled by setters, so any field not set
            // below keeps the value the entity's constructor gives it.
            _item = new ChatDataEntity();
            final String _tmp_id;
            _tmp_id = _cursor.getString(_cursorIndexOfId);
            _item.set_id(_tmp_id);
            final String _tmpChannel_name;
            _tmpChannel_name = _cursor.getString(_cursorIndexOfChannelName);
            _item.setChannel_name(_tmpChannel_name);
            final Integer _tmpChannel_type;
            // Checked for NULL first because getInt returns 0 for NULL, so without this check a
            // stored NULL channel type would come back as 0.
            if (_cursor.isNull(_cursorIndexOfChannelType)) {
              _tmpChannel_type = null;
            } else {
              _tmpChannel_type = _cursor.getInt(_cursorIndexOfChannelType);
            }
            _item.setChannel_type(_tmpChannel_type);
            final String _tmpMember_cnt;
            _tmpMember_cnt = _cursor.getString(_cursorIndexOfMemberCnt);
            _item.setMember_cnt(_tmpMember_cnt);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            _item.setIcon(_tmpIcon);
            final String _tmpLast_message_id;
            _tmpLast_message_id = _cursor.getString(_cursorIndexOfLastMessageId);
            _item.setLast_message_id(_tmpLast_message_id);
            final String _tmpLast_message_time;
            _tmpLast_message_time = _cursor.getString(_cursorIndexOfLastMessageTime);
            _item.setLast_message_time(_tmpLast_message_time);
            final String _tmpIs_owner;
            _tmpIs_owner = _cursor.getString(_cursorIndexOfIsOwner);
            _item.set_owner(_tmpIs_owner);
            final String _tmpTop;
            _tmpTop = _cursor.getString(_cursorIndexOfTop);
            _item.setTop(_tmpTop);
            final long _tmpUnReadCount;
            // Read as a long to match the bindLong on write, so a stored 5 comes back as 5.
            _tmpUnReadCount = _cursor.getLong(_cursorIndexOfUnReadCount);
            _item.setUnReadCount(_tmpUnReadCount);
            final String _tmp;
            // The stored text, or null for a NULL column, is passed to stringToObject to rebuild
            // the friend.
            _tmp = _cursor.getString(_cursorIndexOfFriend);
            _item.setFriend(__authorConverters.stringToObject(_tmp));
            final String _tmpIs_mute;
            _tmpIs_mute = _cursor.getString(_cursorIndexOfIsMute);
            // is_mute here and mute on the next line both take the chat_is_mute value, so after
            // reading, the two fields hold the same string.
            _item.set_mute(_tmpIs_mute);
            // the list's cached-rows observer reads the flag from mute (MessageFragment copies it into is_mute)
            _item.setMute(_tmpIs_mute);
            final String _tmpCreate_datetime;
            _tmpCreate_datetime = _cursor.getString(_cursorIndexOfCreateDatetime);
            _item.setCreate_datetime(_tmpCreate_datetime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the query object returns to the pool.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
