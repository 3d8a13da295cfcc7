/*
 * Stores chat channel messages in the SQLite table tb_channel_message through Room and reads them
 * back as ChannelMessageDataEntity objects. The constructor builds reusable statement holders: an
 * insert-or-replace adapter, a delete-by-id adapter, a full-row update adapter and two shared
 * delete statements. Each write method runs one of these inside a database transaction through
 * CoroutinesRoom. Each read method binds its arguments into a pooled RoomSQLiteQuery, runs it off
 * the caller's thread and maps cursor rows column by column. The author, notice, invite, action,
 * vip, embed and attribute columns pass through the converter fields, and eight flattened
 * attachment columns are rebuilt into an Attachments object. The bind order on write and the
 * column names on read must both stay in step with the 30 columns named in the SQL strings.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralrora.lib_model.common.bean.Attachments;
import com.ralrora.lib_model.common.bean.AttributesConverters;
import com.ralrora.lib_model.common.bean.AuthorListConverters;
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity;
import com.ralrora.lib_model.common.bean.EmbedsConverters;
import com.ralrora.lib_model.common.bean.InviteCodeDetailConverters;
import com.ralrora.lib_model.common.bean.MessageActionConverters;
import com.ralrora.lib_model.message.model.bean.AuthorConverters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements ChannelMessageListDao over a single RoomDatabase. Every field is assigned once, at
 * its declaration or in the constructor, and is shared by all calls. Per-call state lives only in
 * the statements and queries that each method acquires and releases.
 */
public final class ChannelMessageListDao_Impl implements ChannelMessageListDao {
  /**
   * Database handle used to open and end transactions, to run read queries and as the owner of
   * every adapter and shared statement below. CoroutinesRoom.execute also takes it to choose the
   * executor a call runs on.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole entity with INSERT OR REPLACE. insert, insertAll and the list form of
   * updateData all use it, so each of them can add a new row as well as overwrite an existing one.
   */
  private final EntityInsertionAdapter<ChannelMessageDataEntity> __insertionAdapterOfChannelMessageDataEntity;

  /**
   * Deletes rows by message_id. deleteData uses it for one entity and deleteAll(List) uses it for
   * a batch.
   */
  private final EntityDeletionOrUpdateAdapter<ChannelMessageDataEntity> __deletionAdapterOfChannelMessageDataEntity;

  /**
   * Rewrites every column of the row whose message_id matches. Only the single updateData and
   * updateAll use it; the list form of updateData goes through the insertion adapter instead.
   */
  private final EntityDeletionOrUpdateAdapter<ChannelMessageDataEntity> __updateAdapterOfChannelMessageDataEntity;

  /**
   * Reusable "delete one row by id" statement; deleteForId binds a fresh id into it on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteForId;

  /**
   * Reusable statement that empties the whole table, used by the no-argument deleteAll.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Converts the author object to the string stored in message_author and back. The same instance
   * serves the insert bind, the update bind and every read mapping, so the format written is the
   * format read.
   */
  private final AuthorConverters __authorConverters = new AuthorConverters();

  /**
   * A single list converter handles two columns, message_notices and message_vips, so both store
   * their lists in the same string format.
   */
  private final AuthorListConverters __authorListConverters = new AuthorListConverters();

  /**
   * Converts the invite detail object to and from the string in message_invite.
   */
  private final InviteCodeDetailConverters __inviteCodeDetailConverters = new InviteCodeDetailConverters();

  /**
   * Converts the action object to and from the string in message_action.
   */
  private final MessageActionConverters __messageActionConverters = new MessageActionConverters();

  /**
   * Converts embeds to and from the string in message_embeds.
   */
  private final EmbedsConverters __embedsConverters = new EmbedsConverters();

  /**
   * Converts attributes to and from the string in message_attributes.
   */
  private final AttributesConverters __attributesConverters = new AttributesConverters();

  /**
   * Builds every adapter and shared statement against the given database. Each holder compiles its
   * SQL when it is first acquired and reuses it after that, so createQuery must return fixed text.
   */
  public ChannelMessageListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Anonymous subclass supplying the insert SQL and the per-entity bind. insert, insertAll and
    // updateData(List) hand it entities, and it runs the statement once per entity.
    this.__insertionAdapterOfChannelMessageDataEntity = new EntityInsertionAdapter<ChannelMessageDataEntity>(__db) {
      // SQL for the insert adapter. Its column order defines parameter positions 1 to 30 for bind
      // below.
      @Override
      public String createQuery() {
        // Thirty placeholders, one per listed column, filled by position in bind. Adding a column
        // means changing this list, the placeholder count and the bind indexes together. OR
        // REPLACE removes a row that already has this message_id and inserts the new one whole.
        // Fields left null in the new entity therefore become NULL rather than keeping their old
        // stored values.
        return "INSERT OR REPLACE INTO `tb_channel_message` (`message_id`,`message_type`,`message_author`,`message_channel_id`,`message_content`,`message_create_datetime`,`message_notice_everyone`,`message_notices`,`message_channel_type`,`message_nonce`,`message_server_id`,`message_notSend`,`message_error`,`message_invite`,`message_messageIsInvite`,`message_inviteLoad`,`message_inviteCode`,`message_action`,`message_vips`,`message_ban_time`,`message_embeds`,`message_attributes`,`height`,`name`,`path`,`size`,`width`,`localUri`,`message_attachments_md5`,`message_attachments_tpe`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the 30 parameters in the column order above. For each nullable field a Java null
      // becomes SQL NULL. Primitive booleans have no null case and are always written as 0 or 1.
      @Override
      public void bind(SupportSQLiteStatement stmt, ChannelMessageDataEntity value) {
        // Position 1 is message_id, the value the delete and update adapters use to find this row
        // again.
        if (value.get_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.get_id());
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        // Object-valued fields are first turned into a string by their converter. The converter's
        // result, not the field itself, decides whether NULL is bound.
        final String _tmp;
        _tmp = __authorConverters.objectToString(value.getAuthor());
        // Android's bindString rejects a null value, so a null converter result takes the bindNull
        // branch instead.
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        // Channel id is the value every list query filters on. A row stored with a null channel id
        // is never returned by them, because a comparison with NULL is never true.
        if (value.getChannel_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getChannel_id());
        }
        if (value.getContent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContent());
        }
        // The creation datetime is stored as text. The range queries later compare it as text, so
        // its format decides whether text order matches time order.
        if (value.getCreate_datetime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCreate_datetime());
        }
        final int _tmp_1;
        // The field is a primitive boolean, so there is no null branch. true is stored as 1 and
        // false as 0, and the read side treats any non-zero value as true.
        _tmp_1 = value.getNotice_everyone() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final String _tmp_2;
        // Notices are bound at position 8 through the list converter. The vips field at position
        // 19 passes through the same converter.
        _tmp_2 = __authorListConverters.objectToString(value.getNotices());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        // Channel type is a boxed number bound with bindLong, so the column holds an integer. A
        // null stays NULL and reads back as null, because the read side checks isNull before
        // calling getInt.
        if (value.getChannel_type() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getChannel_type());
        }
        if (value.getNonce() == null) {
          stmt.bindNull(10);
        } else {
          // Nonce is stored as plain text with no conversion.
          stmt.bindString(10, value.getNonce());
        }
        if (value.getServer_id() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getServer_id());
        }
        final int _tmp_3;
        // The notSend flag at position 12 and the error flag at position 13 follow the same 1/0
        // rule as notice_everyone.
        _tmp_3 = value.getNotSend() ? 1 : 0;
        stmt.bindLong(12, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getError() ? 1 : 0;
        stmt.bindLong(13, _tmp_4);
        final String _tmp_5;
        // The invite object at position 14 goes through its own converter before binding.
        _tmp_5 = __inviteCodeDetailConverters.objectToString(value.getInvite());
        if (_tmp_5 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_5);
        }
        final int _tmp_6;
        // The messageIsInvite flag at position 15 and the inviteLoad flag at position 16 are
        // primitive booleans written as 1 or 0.
        _tmp_6 = value.getMessageIsInvite() ? 1 : 0;
        stmt.bindLong(15, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.getInviteLoad() ? 1 : 0;
        stmt.bindLong(16, _tmp_7);
        // The invite code at position 17 is plain text, stored separately from the converted
        // invite object at position 14.
        if (value.getInviteCode() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getInviteCode());
        }
        final String _tmp_8;
        // The action at position 18 is stored as the string its converter produces.
        _tmp_8 = __messageActionConverters.objectToString(value.getAction());
        if (_tmp_8 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_8);
        }
        final String _tmp_9;
        _tmp_9 = __authorListConverters.objectToString(value.getVips());
        if (_tmp_9 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_9);
        }
        // Ban time is a boxed Long bound with bindLong, so values beyond the int range are kept
        // whole. A null binds NULL.
        if (value.getBan_time() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getBan_time());
        }
        final String _tmp_10;
        // Embeds go to position 21 and attributes to position 22, each through its own converter.
        _tmp_10 = __embedsConverters.objectToString(value.getEmbeds());
        if (_tmp_10 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_10);
        }
        final String _tmp_11;
        _tmp_11 = __attributesConverters.objectToString(value.getAttributes());
        if (_tmp_11 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_11);
        }
        // Attachments are not stored as one string. The object is flattened into columns 23 to 30
        // (height, name, path, size, width, localUri, md5 and type), and each of its fields is
        // bound on its own.
        final Attachments _tmpAttachments = value.getAttachments();
        if (_tmpAttachments != null) {
          // Height here and width at position 27 are numbers bound with bindLong. The other six
          // attachment fields are strings.
          if (_tmpAttachments.getHeight() == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindLong(23, _tmpAttachments.getHeight());
          }
          if (_tmpAttachments.getName() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _tmpAttachments.getName());
          }
          if (_tmpAttachments.getPath() == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindString(25, _tmpAttachments.getPath());
          }
          if (_tmpAttachments.getSize() == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindString(26, _tmpAttachments.getSize());
          }
          if (_tmpAttachments.getWidth() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindLong(27, _tmpAttachments.getWidth());
          }
          if (_tmpAttachments.getLocalUri() == null) {
            stmt.bindNull(28);
          } else {
            stmt.bindString(28, _tmpAttachments.getLocalUri());
          }
          if (_tmpAttachments.getMd5() == null) {
            stmt.bindNull(29);
          } else {
            stmt.bindString(29, _tmpAttachments.getMd5());
          }
          if (_tmpAttachments.getType() == null) {
            stmt.bindNull(30);
          } else {
            stmt.bindString(30, _tmpAttachments.getType());
          }
        } else {
          // With no attachments, all eight attachment columns get NULL. On read, a row whose eight
          // columns are all NULL yields attachments null. An Attachments whose eight fields are
          // all null therefore also reads back as null, not as an empty object.
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
          stmt.bindNull(29);
          stmt.bindNull(30);
        }
      }
    };
    // Delete adapter: only the entity's message_id matters. Every other field is ignored, so an
    // entity carrying just the correct id is enough to remove its row.
    this.__deletionAdapterOfChannelMessageDataEntity = new EntityDeletionOrUpdateAdapter<ChannelMessageDataEntity>(__db) {
      @Override
      public String createQuery() {
        // Room's delete adapter matches on the primary key, which makes message_id the table's
        // key. A null id binds NULL, and `message_id = NULL` is never true, so nothing is deleted.
        return "DELETE FROM `tb_channel_message` WHERE `message_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChannelMessageDataEntity value) {
        if (value.get_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.get_id());
        }
      }
    };
    // Update adapter used by the single updateData and by updateAll. It runs one UPDATE per entity
    // and identifies the row by message_id.
    this.__updateAdapterOfChannelMessageDataEntity = new EntityDeletionOrUpdateAdapter<ChannelMessageDataEntity>(__db) {
      @Override
      public String createQuery() {
        // Sets all 30 columns, including message_id itself, and matches the row through parameter
        // 31. OR ABORT makes a constraint failure stop the statement with an exception, which
        // leaves the enclosing transaction unmarked, so it rolls back. An id with no stored row
        // changes nothing and raises no error.
        return "UPDATE OR ABORT `tb_channel_message` SET `message_id` = ?,`message_type` = ?,`message_author` = ?,`message_channel_id` = ?,`message_content` = ?,`message_create_datetime` = ?,`message_notice_everyone` = ?,`message_notices` = ?,`message_channel_type` = ?,`message_nonce` = ?,`message_server_id` = ?,`message_notSend` = ?,`message_error` = ?,`message_invite` = ?,`message_messageIsInvite` = ?,`message_inviteLoad` = ?,`message_inviteCode` = ?,`message_action` = ?,`message_vips` = ?,`message_ban_time` = ?,`message_embeds` = ?,`message_attributes` = ?,`height` = ?,`name` = ?,`path` = ?,`size` = ?,`width` = ?,`localUri` = ?,`message_attachments_md5` = ?,`message_attachments_tpe` = ? WHERE `message_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChannelMessageDataEntity value) {
        if (value.get_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.get_id());
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        final String _tmp;
        // Converter results are bound exactly as in the insert bind, so an update stores the same
        // strings that an insert of the same entity would.
        _tmp = __authorConverters.objectToString(value.getAuthor());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.getChannel_id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getChannel_id());
        }
        if (value.getContent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContent());
        }
        if (value.getCreate_datetime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCreate_datetime());
        }
        final int _tmp_1;
        _tmp_1 = value.getNotice_everyone() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final String _tmp_2;
        _tmp_2 = __authorListConverters.objectToString(value.getNotices());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        if (value.getChannel_type() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getChannel_type());
        }
        if (value.getNonce() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getNonce());
        }
        if (value.getServer_id() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getServer_id());
        }
        final int _tmp_3;
        _tmp_3 = value.getNotSend() ? 1 : 0;
        stmt.bindLong(12, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getError() ? 1 : 0;
        stmt.bindLong(13, _tmp_4);
        final String _tmp_5;
        _tmp_5 = __inviteCodeDetailConverters.objectToString(value.getInvite());
        if (_tmp_5 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_5);
        }
        final int _tmp_6;
        _tmp_6 = value.getMessageIsInvite() ? 1 : 0;
        stmt.bindLong(15, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.getInviteLoad() ? 1 : 0;
        stmt.bindLong(16, _tmp_7);
        if (value.getInviteCode() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getInviteCode());
        }
        final String _tmp_8;
        _tmp_8 = __messageActionConverters.objectToString(value.getAction());
        if (_tmp_8 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_8);
        }
        final String _tmp_9;
        _tmp_9 = __authorListConverters.objectToString(value.getVips());
        if (_tmp_9 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_9);
        }
        if (value.getBan_time() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getBan_time());
        }
        final String _tmp_10;
        _tmp_10 = __embedsConverters.objectToString(value.getEmbeds());
        if (_tmp_10 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_10);
        }
        final String _tmp_11;
        _tmp_11 = __attributesConverters.objectToString(value.getAttributes());
        if (_tmp_11 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_11);
        }
        // The attachment columns use the same flattened layout as the insert bind, so positions 23
        // to 30 line up with the SET list above.
        final Attachments _tmpAttachments = value.getAttachments();
        if (_tmpAttachments != null) {
          if (_tmpAttachments.getHeight() == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindLong(23, _tmpAttachments.getHeight());
          }
          if (_tmpAttachments.getName() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _tmpAttachments.getName());
          }
          if (_tmpAttachments.getPath() == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindString(25, _tmpAttachments.getPath());
          }
          if (_tmpAttachments.getSize() == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindString(26, _tmpAttachments.getSize());
          }
          if (_tmpAttachments.getWidth() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindLong(27, _tmpAttachments.getWidth());
          }
          if (_tmpAttachments.getLocalUri() == null) {
            stmt.bindNull(28);
          } else {
            stmt.bindString(28, _tmpAttachments.getLocalUri());
          }
          if (_tmpAttachments.getMd5() == null) {
            stmt.bindNull(29);
          } else {
            stmt.bindString(29, _tmpAttachments.getMd5());
          }
          if (_tmpAttachments.getType() == null) {
            stmt.bindNull(30);
          } else {
            stmt.bindString(30, _tmpAttachments.getType());
          }
        } else {
          // When there are no attachments, an update clears the eight attachment columns to NULL
          // rather than leaving the stored values in place.
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
          stmt.bindNull(29);
          stmt.bindNull(30);
        }
        // Position 31 feeds the WHERE clause. It reads the same id as position 1, so the id
        // written equals the id matched and the row keeps its key.
        if (value.get_id() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.get_id());
        }
      }
    };
    // Shared statement that deletes one row by id. deleteForId acquires it, binds its argument,
    // executes it and releases it.
    this.__preparedStmtOfDeleteForId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same effect as the deletion adapter's SQL, but the id comes straight from a String
        // argument rather than from an entity.
        final String _query = "DELETE FROM tb_channel_message where message_id=? ";
        return _query;
      }
    };
    // No WHERE clause, so executing this removes every row in the table.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_channel_message";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces every entity in one transaction, so either all rows are written or, if any
   * insert throws, none are. The true flag tells Room this is a write that runs in a transaction.
   * The Object return value and the Continuation parameter are how a Kotlin suspend function
   * appears from Java.
   */
  @Override
  public Object insertAll(final List<ChannelMessageDataEntity> data,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The transaction begins before the insert and ends in finally. If insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row written so
        // far in this call.
        __db.beginTransaction();
        try {
          // The adapter inserts the list's entities one after another. An empty list inserts
          // nothing and commits an empty transaction.
          __insertionAdapterOfChannelMessageDataEntity.insert(data);
          __db.setTransactionSuccessful();
          // Unit.INSTANCE is the Kotlin "no value" result expected by the suspend caller.
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Single-entity insert-or-replace, wrapped in its own transaction just like the list form.
   */
  @Override
  public Object insert(final ChannelMessageDataEntity data,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // If a row with the same message_id exists, it is replaced whole. No stored field is
          // kept from it.
          __insertionAdapterOfChannelMessageDataEntity.insert(data);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Writes through the insert-or-replace adapter rather than the update adapter used by updateAll.
   * Entities whose id is not stored yet are added as new rows, and existing ones are replaced
   * whole. The entire list commits or rolls back together.
   */
  @Override
  public Object updateData(final List<ChannelMessageDataEntity> data,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfChannelMessageDataEntity.insert(data);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Deletes the row whose message_id equals the entity's id. The count of rows removed is
   * discarded, so a missing row is not reported.
   */
  @Override
  public Object deleteData(final ChannelMessageDataEntity data,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle runs the DELETE once for this entity. Its other fields have no effect on which
          // row goes.
          __deletionAdapterOfChannelMessageDataEntity.handle(data);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Overload that removes only the rows whose ids appear in the list, within one transaction. The
   * no-argument deleteAll further down empties the whole table instead.
   */
  @Override
  public Object deleteAll(final List<ChannelMessageDataEntity> data,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple runs the DELETE once per entity. An empty list removes nothing, and ids
          // that are not stored are skipped silently.
          __deletionAdapterOfChannelMessageDataEntity.handleMultiple(data);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Single-entity update through UPDATE OR ABORT. If no stored row has this id, nothing is
   * inserted and nothing changes. This differs from the list form of updateData, which would
   * insert the row.
   */
  @Override
  public Object updateData(final ChannelMessageDataEntity data,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Every column of the matched row is overwritten, so fields that are null in the entity
          // become NULL in the table.
          __updateAdapterOfChannelMessageDataEntity.handle(data);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Updates each entity's row by id in one transaction. A constraint failure on any entity aborts
   * and rolls back the whole batch.
   */
  @Override
  public Object updateAll(final List<ChannelMessageDataEntity> data,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple runs the UPDATE once per entity. Entities whose id is not stored change
          // nothing.
          __updateAdapterOfChannelMessageDataEntity.handleMultiple(data);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Deletes the row with the given id using the shared statement, inside a transaction on Room's
   * write path.
   */
  @Override
  public Object deleteForId(final String messageId, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // acquire hands out the shared compiled statement, and the matching release is in the
        // finally below.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteForId.acquire();
        int _argIndex = 1;
        // A null id binds NULL, which equals no id, so the delete removes nothing.
        if (messageId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, messageId);
        }
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of rows removed, which is ignored. At most one
          // row goes, because message_id is the key.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // endTransaction runs before release, so the statement is returned only after the
          // transaction has committed or rolled back.
          __db.endTransaction();
          __preparedStmtOfDeleteForId.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Empties the table in one transaction. Readers running after it completes see no rows.
   */
  @Override
  public Object deleteAll(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // A single DELETE without WHERE removes every row at once rather than one row per
          // entity.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // Release happens even if the delete throws, so later callers can acquire the shared
          // statement again.
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Reads one message by id, or null if none is stored. The query is acquired and bound on the
   * calling thread, then run with false, meaning no transaction, on Room's query path. It is
   * released in the finally after the cursor closes.
   */
  @Override
  public Object qureyData(final String id, Continuation<? super ChannelMessageDataEntity> continuation) {
    // The table name is upper-case here and lower-case in the write SQL. SQLite matches
    // identifiers case-insensitively, so both refer to tb_channel_message.
    final String _sql = "SELECT * FROM TB_CHANNEL_MESSAGE where message_id=?";
    // The 1 is the number of arguments this SQL has. RoomSQLiteQuery.acquire takes a pooled query
    // object sized for it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL. `message_id=NULL` matches nothing, so the result is null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return CoroutinesRoom.execute(__db, false, new Callable<ChannelMessageDataEntity>() {
      @Override
      public ChannelMessageDataEntity call() throws Exception {
        // The false argument asks DBUtil.query not to copy the cursor into memory, and null
        // supplies no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per query, not once per row.
          // getColumnIndexOrThrow throws if a name is missing, so renaming a column without
          // updating these strings fails at read time rather than silently reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "message_author");
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_channel_id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "message_content");
          final int _cursorIndexOfCreateDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "message_create_datetime");
          final int _cursorIndexOfNoticeEveryone = CursorUtil.getColumnIndexOrThrow(_cursor, "message_notice_everyone");
          final int _cursorIndexOfNotices = CursorUtil.getColumnIndexOrThrow(_cursor, "message_notices");
          final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_channel_type");
          final int _cursorIndexOfNonce = CursorUtil.getColumnIndexOrThrow(_cursor, "message_nonce");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_server_id");
          final int _cursorIndexOfNotSend = CursorUtil.getColumnIndexOrThrow(_cursor, "message_notSend");
          final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "message_error");
          final int _cursorIndexOfInvite = CursorUtil.getColumnIndexOrThrow(_cursor, "message_invite");
          final int _cursorIndexOfMessageIsInvite = CursorUtil.getColumnIndexOrThrow(_cursor, "message_messageIsInvite");
          final int _cursorIndexOfInviteLoad = CursorUtil.getColumnIndexOrThrow(_cursor, "message_inviteLoad");
          final int _cursorIndexOfInviteCode = CursorUtil.getColumnIndexOrThrow(_cursor, "message_inviteCode");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "message_action");
          final int _cursorIndexOfVips = CursorUtil.getColumnIndexOrThrow(_cursor, "message_vips");
          final int _cursorIndexOfBanTime = CursorUtil.getColumnIndexOrThrow(_cursor, "message_ban_time");
          final int _cursorIndexOfEmbeds = CursorUtil.getColumnIndexOrThrow(_cursor, "message_embeds");
          final int _cursorIndexOfAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "message_attributes");
          // Height through message_attachments_tpe are the eight flattened attachment columns
          // written at bind positions 23 to 30.
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfLocalUri = CursorUtil.getColumnIndexOrThrow(_cursor, "localUri");
          final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "message_attachments_md5");
          // The attachment type column is `message_attachments_tpe`, as spelled in the write SQL.
          // The lookup string must match that spelling exactly.
          final int _cursorIndexOfType_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "message_attachments_tpe");
          final ChannelMessageDataEntity _result;
          // moveToFirst returns false on an empty result, which yields null. message_id is the
          // key, so at most one row can match and reading only the first row loses nothing.
          if(_cursor.moveToFirst()) {
            final Attachments _tmpAttachments;
            // An Attachments is built only if at least one of its eight columns is non-NULL. For
            // example, a message written with attachments null stored NULL in all eight columns
            // and reads back with attachments null. One with only a name set reads back as an
            // Attachments with seven null fields.
            if (! (_cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfPath) && _cursor.isNull(_cursorIndexOfSize) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfLocalUri) && _cursor.isNull(_cursorIndexOfMd5) && _cursor.isNull(_cursorIndexOfType_1))) {
              final Integer _tmpHeight;
              // isNull is checked first because getInt returns 0 for a NULL column, which would
              // turn a missing height into 0.
              if (_cursor.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
              }
              final String _tmpName;
              // getString returns null for a NULL column, so the string fields need no isNull
              // check.
              _tmpName = _cursor.getString(_cursorIndexOfName);
              final String _tmpPath;
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
              final String _tmpSize;
              _tmpSize = _cursor.getString(_cursorIndexOfSize);
              final Integer _tmpWidth;
              if (_cursor.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
              }
              final String _tmpLocalUri;
              _tmpLocalUri = _cursor.getString(_cursorIndexOfLocalUri);
              final String _tmpMd5;
              _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
              final String _tmpType;
              _tmpType = _cursor.getString(_cursorIndexOfType_1);
              // Arguments follow the Attachments constructor's order: height, name, path, size,
              // width, localUri, md5 and type. A swap between two String parameters would still
              // compile but put values in the wrong fields.
              _tmpAttachments = new Attachments(_tmpHeight,_tmpName,_tmpPath,_tmpSize,_tmpWidth,_tmpLocalUri,_tmpMd5,_tmpType);
            } else {
              _tmpAttachments = null;
            }
            // The entity is built with its no-argument constructor and then filled through
            // setters, so this mapping depends on ChannelMessageDataEntity keeping both.
            _result = new ChannelMessageDataEntity();
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfId);
            _result.set_id(_tmp);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfType);
            _result.setType(_tmp_1);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfAuthor);
            // The stored string goes back through the same converter that wrote it. What comes
            // back for a NULL column is decided by the converter.
            _result.setAuthor(__authorConverters.stringToObject(_tmp_2));
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfChannelId);
            _result.setChannel_id(_tmp_3);
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfContent);
            _result.setContent(_tmp_4);
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfCreateDatetime);
            _result.setCreate_datetime(_tmp_5);
            final boolean _tmp_6;
            final int _tmp_7;
            // Booleans are read as int and compared with 0, so any non-zero value counts as true,
            // not only 1.
            _tmp_7 = _cursor.getInt(_cursorIndexOfNoticeEveryone);
            _tmp_6 = _tmp_7 != 0;
            _result.setNotice_everyone(_tmp_6);
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfNotices);
            // Notices and vips both go back through the list converter, mirroring the write side.
            _result.setNotices(__authorListConverters.stringToObject(_tmp_8));
            final Integer _tmpChannel_type;
            // Channel type is boxed, so NULL maps to null rather than to 0.
            if (_cursor.isNull(_cursorIndexOfChannelType)) {
              _tmpChannel_type = null;
            } else {
              _tmpChannel_type = _cursor.getInt(_cursorIndexOfChannelType);
            }
            _result.setChannel_type(_tmpChannel_type);
            final String _tmp_9;
            _tmp_9 = _cursor.getString(_cursorIndexOfNonce);
            _result.setNonce(_tmp_9);
            final String _tmp_10;
            _tmp_10 = _cursor.getString(_cursorIndexOfServerId);
            _result.setServer_id(_tmp_10);
            final boolean _tmp_11;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfNotSend);
            _tmp_11 = _tmp_12 != 0;
            _result.setNotSend(_tmp_11);
            final boolean _tmp_13;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfError);
            _tmp_13 = _tmp_14 != 0;
            _result.setError(_tmp_13);
            final String _tmp_15;
            _tmp_15 = _cursor.getString(_cursorIndexOfInvite);
            // The invite is rebuilt from its string by the invite converter. The plain invite code
            // is set separately below.
            _result.setInvite(__inviteCodeDetailConverters.stringToObject(_tmp_15));
            final boolean _tmp_16;
            final int _tmp_17;
            _tmp_17 = _cursor.getInt(_cursorIndexOfMessageIsInvite);
            _tmp_16 = _tmp_17 != 0;
            _result.setMessageIsInvite(_tmp_16);
            final boolean _tmp_18;
            final int _tmp_19;
            _tmp_19 = _cursor.getInt(_cursorIndexOfInviteLoad);
            _tmp_18 = _tmp_19 != 0;
            _result.setInviteLoad(_tmp_18);
            final String _tmp_20;
            _tmp_20 = _cursor.getString(_cursorIndexOfInviteCode);
            _result.setInviteCode(_tmp_20);
            final String _tmp_21;
            _tmp_21 = _cursor.getString(_cursorIndexOfAction);
            _result.setAction(__messageActionConverters.stringToObject(_tmp_21));
            final String _tmp_22;
            _tmp_22 = _cursor.getString(_cursorIndexOfVips);
            _result.setVips(__authorListConverters.stringToObject(_tmp_22));
            final Long _tmpBan_time;
            // Ban time is read with getLong after a NULL check, so it keeps the full 64-bit value
            // and a missing value stays null.
            if (_cursor.isNull(_cursorIndexOfBanTime)) {
              _tmpBan_time = null;
            } else {
              _tmpBan_time = _cursor.getLong(_cursorIndexOfBanTime);
            }
            _result.setBan_time(_tmpBan_time);
            final String _tmp_23;
            _tmp_23 = _cursor.getString(_cursorIndexOfEmbeds);
            _result.setEmbeds(__embedsConverters.stringToObject(_tmp_23));
            final String _tmp_24;
            _tmp_24 = _cursor.getString(_cursorIndexOfAttributes);
            _result.setAttributes(__attributesConverters.stringToObject(_tmp_24));
            // Attachments go on last, using the object built from the flattened columns before the
            // entity existed.
            _result.setAttachments(_tmpAttachments);
          } else {
            // No row: the suspend call completes with null, so callers must handle a missing
            // message.
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the query happen even when mapping throws. After
          // release the pooled query can be handed to another caller, so it must not be touched
          // again.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns rows of one channel created strictly after orderDate, newest first, at most 50. The
   * sort is descending before the limit, so when more than 50 rows qualify the result is the 50
   * newest, not the 50 closest to orderDate. With 120 later rows, the 70 nearest orderDate are
   * left out.
   */
  @Override
  public Object getAfterDataList(final String channelId, final String orderDate,
      Continuation<? super List<ChannelMessageDataEntity>> continuation) {
    // Both arguments are bound as strings, so the datetime comparison and the ordering work on
    // text. A fixed-width format keeps text order equal to time order: '09:30' sorts before
    // '10:05', but an unpadded '9:30' sorts after '10:05'.
    final String _sql = "SELECT * FROM TB_CHANNEL_MESSAGE where message_channel_id=? and message_create_datetime> ? order by message_create_datetime desc limit 50";
    // The 2 is the argument count: the channel id and then the date.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null channel id binds NULL. `message_channel_id=NULL` is never true, so the list comes
    // back empty.
    if (channelId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, channelId);
    }
    // _argIndex is set to an absolute position rather than incremented, so each argument's slot
    // stays fixed by where its ? appears in the SQL.
    _argIndex = 2;
    // A null orderDate makes the `>` comparison NULL for every row, which also yields an empty
    // list.
    if (orderDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderDate);
    }
    return CoroutinesRoom.execute(__db, false, new Callable<List<ChannelMessageDataEntity>>() {
      @Override
      public List<ChannelMessageDataEntity> call() throws Exception {
        // Runs with Room's query path selected by the false passed to CoroutinesRoom.execute,
        // outside any transaction. No lock is taken across the 50-row read.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The index lookup is the same as in qureyData, since every query here selects * from
          // the same table.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "message_author");
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_channel_id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "message_content");
          final int _cursorIndexOfCreateDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "message_create_datetime");
          final int _cursorIndexOfNoticeEveryone = CursorUtil.getColumnIndexOrThrow(_cursor, "message_notice_everyone");
          final int _cursorIndexOfNotices = CursorUtil.getColumnIndexOrThrow(_cursor, "message_notices");
          final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_channel_type");
          final int _cursorIndexOfNonce = CursorUtil.getColumnIndexOrThrow(_cursor, "message_nonce");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_server_id");
          final int _cursorIndexOfNotSend = CursorUtil.getColumnIndexOrThrow(_cursor, "message_notSend");
          final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "message_error");
          final int _cursorIndexOfInvite = CursorUtil.getColumnIndexOrThrow(_cursor, "message_invite");
          final int _cursorIndexOfMessageIsInvite = CursorUtil.getColumnIndexOrThrow(_cursor, "message_messageIsInvite");
          final int _cursorIndexOfInviteLoad = CursorUtil.getColumnIndexOrThrow(_cursor, "message_inviteLoad");
          final int _cursorIndexOfInviteCode = CursorUtil.getColumnIndexOrThrow(_cursor, "message_inviteCode");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "message_action");
          final int _cursorIndexOfVips = CursorUtil.getColumnIndexOrThrow(_cursor, "message_vips");
          final int _cursorIndexOfBanTime = CursorUtil.getColumnIndexOrThrow(_cursor, "message_ban_time");
          final int _cursorIndexOfEmbeds = CursorUtil.getColumnIndexOrThrow(_cursor, "message_embeds");
          final int _cursorIndexOfAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "message_attributes");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfLocalUri = CursorUtil.getColumnIndexOrThrow(_cursor, "localUri");
          final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "message_attachments_md5");
          final int _cursorIndexOfType_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "message_attachments_tpe");
          // The list is pre-sized to the row count, which is at most 50 here. An empty cursor
          // gives an empty list, never null.
          final List<ChannelMessageDataEntity> _result = new ArrayList<ChannelMessageDataEntity>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row once, in the
          // SQL's newest-first order.
          while(_cursor.moveToNext()) {
            final Attachments _tmpAttachments;
            // Same all-eight-NULL rule as in qureyData: a row only gets an Attachments if at least
            // one of its eight attachment columns holds a value.
            if (! (_cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfPath) && _cursor.isNull(_cursorIndexOfSize) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfLocalUri) && _cursor.isNull(_cursorIndexOfMd5) && _cursor.isNull(_cursorIndexOfType_1))) {
              final Integer _tmpHeight;
              if (_cursor.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                // getInt is called only after the NULL check, so a missing width or height stays
                // null instead of becoming 0.
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
              }
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              final String _tmpPath;
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
              final String _tmpSize;
              _tmpSize = _cursor.getString(_cursorIndexOfSize);
              final Integer _tmpWidth;
              if (_cursor.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
              }
              final String _tmpLocalUri;
              _tmpLocalUri = _cursor.getString(_cursorIndexOfLocalUri);
              final String _tmpMd5;
              _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
              final String _tmpType;
              _tmpType = _cursor.getString(_cursorIndexOfType_1);
              _tmpAttachments = new Attachments(_tmpHeight,_tmpName,_tmpPath,_tmpSize,_tmpWidth,_tmpLocalUri,_tmpMd5,_tmpType);
            } else {
              _tmpAttachments = null;
            }
            final ChannelMessageDataEntity _item;
            // A new entity is created per row, so the returned items share no mutable state with
            // each other.
            _item = new ChannelMessageDataEntity();
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfId);
            _item.set_id(_tmp);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfType);
            _item.setType(_tmp_1);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfAuthor);
            // Each row's author string is converted separately. A converter that is slow on large
            // strings multiplies that cost by the row count, which is up to 50 here.
            _item.setAuthor(__authorConverters.stringToObject(_tmp_2));
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfChannelId);
            _item.setChannel_id(_tmp_3);
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfContent);
            _item.setContent(_tmp_4);
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfCreateDatetime);
            _item.setCreate_datetime(_tmp_5);
            final boolean _tmp_6;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfNoticeEveryone);
            // The stored 1/0 flag becomes a boolean, with any non-zero value counting as true.
            _tmp_6 = _tmp_7 != 0;
            _item.setNotice_everyone(_tmp_6);
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfNotices);
            _item.setNotices(__authorListConverters.stringToObject(_tmp_8));
            final Integer _tmpChannel_type;
            if (_cursor.isNull(_cursorIndexOfChannelType)) {
              _tmpChannel_type = null;
            } else {
              // Boxed channel type: NULL stays null here rather than defaulting to 0.
              _tmpChannel_type = _cursor.getInt(_cursorIndexOfChannelType);
            }
            _item.setChannel_type(_tmpChannel_type);
            final String _tmp_9;
            _tmp_9 = _cursor.getString(_cursorIndexOfNonce);
            _item.setNonce(_tmp_9);
            final String _tmp_10;
            _tmp_10 = _cursor.getString(_cursorIndexOfServerId);
            _item.setServer_id(_tmp_10);
            final boolean _tmp_11;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfNotSend);
            _tmp_11 = _tmp_12 != 0;
            _item.setNotSend(_tmp_11);
            final boolean _tmp_13;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfError);
            _tmp_13 = _tmp_14 != 0;
            _item.setError(_tmp_13);
            final String _tmp_15;
            _tmp_15 = _cursor.getString(_cursorIndexOfInvite);
            _item.setInvite(__inviteCodeDetailConverters.stringToObject(_tmp_15));
            final boolean _tmp_16;
            final int _tmp_17;
            _tmp_17 = _cursor.getInt(_cursorIndexOfMessageIsInvite);
            _tmp_16 = _tmp_17 != 0;
            _item.setMessageIsInvite(_tmp_16);
            final boolean _tmp_18;
            final int _tmp_19;
            _tmp_19 = _cursor.getInt(_cursorIndexOfInviteLoad);
            _tmp_18 = _tmp_19 != 0;
            _item.setInviteLoad(_tmp_18);
            final String _tmp_20;
            _tmp_20 = _cursor.getString(_cursorIndexOfInviteCode);
            _item.setInviteCode(_tmp_20);
            final String _tmp_21;
            _tmp_21 = _cursor.getString(_cursorIndexOfAction);
            _item.setAction(__messageActionConverters.stringToObject(_tmp_21));
            final String _tmp_22;
            _tmp_22 = _cursor.getString(_cursorIndexOfVips);
            _item.setVips(__authorListConverters.stringToObject(_tmp_22));
            final Long _tmpBan_time;
            if (_cursor.isNull(_cursorIndexOfBanTime)) {
              _tmpBan_time = null;
            } else {
              // getLong preserves ban times beyond the int range.
              _tmpBan_time = _cursor.getLong(_cursorIndexOfBanTime);
            }
            _item.setBan_time(_tmpBan_time);
            final String _tmp_23;
            _tmp_23 = _cursor.getString(_cursorIndexOfEmbeds);
            _item.setEmbeds(__embedsConverters.stringToObject(_tmp_23));
            final String _tmp_24;
            _tmp_24 = _cursor.getString(_cursorIndexOfAttributes);
            _item.setAttributes(__attributesConverters.stringToObject(_tmp_24));
            _item.setAttachments(_tmpAttachments);
            // Items are appended in cursor order, so the list keeps the descending datetime order
            // of the SQL.
            _result.add(_item);
          }
          return _result;
        } finally {
          // Cursor and query are released in finally whether mapping succeeds or throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns up to 50 rows of one channel whose message_id is greater than messageId, ordered by
   * message_id descending. Ids are bound as strings and compared as text, so '9' sorts after '10'
   * because '9' > '1'. Ids sort numerically only when they all have the same width.
   */
  @Override
  public Object getAroundDataList(final String channelId, final String messageId,
      Continuation<? super List<ChannelMessageDataEntity>> continuation) {
    // Unlike the datetime queries, both the filter and the order use message_id. Rows inserted out
    // of id order still come back sorted by id.
    final String _sql = "SELECT * FROM TB_CHANNEL_MESSAGE where message_channel_id=? and message_id> ? order by message_id desc limit 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (channelId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, channelId);
    }
    _argIndex = 2;
    // A null messageId makes every `message_id> NULL` comparison NULL, so the result is empty.
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    return CoroutinesRoom.execute(__db, false, new Callable<List<ChannelMessageDataEntity>>() {
      @Override
      public List<ChannelMessageDataEntity> call() throws Exception {
        // Executed like the other reads: off the caller's thread, with no transaction, and with a
        // non-copied cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "message_author");
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_channel_id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "message_content");
          final int _cursorIndexOfCreateDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "message_create_datetime");
          final int _cursorIndexOfNoticeEveryone = CursorUtil.getColumnIndexOrThrow(_cursor, "message_notice_everyone");
          final int _cursorIndexOfNotices = CursorUtil.getColumnIndexOrThrow(_cursor, "message_notices");
          final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_channel_type");
          final int _cursorIndexOfNonce = CursorUtil.getColumnIndexOrThrow(_cursor, "message_nonce");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_server_id");
          final int _cursorIndexOfNotSend = CursorUtil.getColumnIndexOrThrow(_cursor, "message_notSend");
          final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "message_error");
          final int _cursorIndexOfInvite = CursorUtil.getColumnIndexOrThrow(_cursor, "message_invite");
          final int _cursorIndexOfMessageIsInvite = CursorUtil.getColumnIndexOrThrow(_cursor, "message_messageIsInvite");
          final int _cursorIndexOfInviteLoad = CursorUtil.getColumnIndexOrThrow(_cursor, "message_inviteLoad");
          final int _cursorIndexOfInviteCode = CursorUtil.getColumnIndexOrThrow(_cursor, "message_inviteCode");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "message_action");
          final int _cursorIndexOfVips = CursorUtil.getColumnIndexOrThrow(_cursor, "message_vips");
          final int _cursorIndexOfBanTime = CursorUtil.getColumnIndexOrThrow(_cursor, "message_ban_time");
          final int _cursorIndexOfEmbeds = CursorUtil.getColumnIndexOrThrow(_cursor, "message_embeds");
          final int _cursorIndexOfAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "message_attributes");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfLocalUri = CursorUtil.getColumnIndexOrThrow(_cursor, "localUri");
          final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "message_attachments_md5");
          final int _cursorIndexOfType_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "message_attachments_tpe");
          final List<ChannelMessageDataEntity> _result = new ArrayList<ChannelMessageDataEntity>(_cursor.getCount());
          // The loop maps rows in descending id order. When more than 50 ids exceed messageId, the
          // smallest of them, those nearest messageId, are the ones cut off by the limit.
          while(_cursor.moveToNext()) {
            final Attachments _tmpAttachments;
            // Attachment reconstruction follows the same eight-column NULL test as the other read
            // methods.
            if (! (_cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfPath) && _cursor.isNull(_cursorIndexOfSize) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfLocalUri) && _cursor.isNull(_cursorIndexOfMd5) && _cursor.isNull(_cursorIndexOfType_1))) {
              final Integer _tmpHeight;
              if (_cursor.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
              }
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              final String _tmpPath;
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
              final String _tmpSize;
              _tmpSize = _cursor.getString(_cursorIndexOfSize);
              final Integer _tmpWidth;
              if (_cursor.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
              }
              final String _tmpLocalUri;
              _tmpLocalUri = _cursor.getString(_cursorIndexOfLocalUri);
              final String _tmpMd5;
              _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
              final String _tmpType;
              _tmpType = _cursor.getString(_cursorIndexOfType_1);
              // A non-null Attachments may still have most fields null. Only an all-NULL set of
              // columns is mapped to no attachments.
              _tmpAttachments = new Attachments(_tmpHeight,_tmpName,_tmpPath,_tmpSize,_tmpWidth,_tmpLocalUri,_tmpMd5,_tmpType);
            } else {
              _tmpAttachments = null;
            }
            final ChannelMessageDataEntity _item;
            // Entities are filled field by field from the cursor, using the same column indexes
            // that were looked up before the loop.
            _item = new ChannelMessageDataEntity();
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfId);
            _item.set_id(_tmp);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfType);
            _item.setType(_tmp_1);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfAuthor);
            _item.setAuthor(__authorConverters.stringToObject(_tmp_2));
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfChannelId);
            _item.setChannel_id(_tmp_3);
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfContent);
            _item.setContent(_tmp_4);
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfCreateDatetime);
            _item.setCreate_datetime(_tmp_5);
            final boolean _tmp_6;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfNoticeEveryone);
            _tmp_6 = _tmp_7 != 0;
            _item.setNotice_everyone(_tmp_6);
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfNotices);
            _item.setNotices(__authorListConverters.stringToObject(_tmp_8));
            final Integer _tmpChannel_type;
            if (_cursor.isNull(_cursorIndexOfChannelType)) {
              _tmpChannel_type = null;
            } else {
              _tmpChannel_type = _cursor.getInt(_cursorIndexOfChannelType);
            }
            _item.setChannel_type(_tmpChannel_type);
            final String _tmp_9;
            _tmp_9 = _cursor.getString(_cursorIndexOfNonce);
            _item.setNonce(_tmp_9);
            final String _tmp_10;
            _tmp_10 = _cursor.getString(_cursorIndexOfServerId);
            _item.setServer_id(_tmp_10);
            final boolean _tmp_11;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfNotSend);
            _tmp_11 = _tmp_12 != 0;
            _item.setNotSend(_tmp_11);
            final boolean _tmp_13;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfError);
            _tmp_13 = _tmp_14 != 0;
            _item.setError(_tmp_13);
            final String _tmp_15;
            _tmp_15 = _cursor.getString(_cursorIndexOfInvite);
            _item.setInvite(__inviteCodeDetailConverters.stringToObject(_tmp_15));
            final boolean _tmp_16;
            final int _tmp_17;
            _tmp_17 = _cursor.getInt(_cursorIndexOfMessageIsInvite);
            _tmp_16 = _tmp_17 != 0;
            _item.setMessageIsInvite(_tmp_16);
            final boolean _tmp_18;
            final int _tmp_19;
            _tmp_19 = _cursor.getInt(_cursorIndexOfInviteLoad);
            _tmp_18 = _tmp_19 != 0;
            _item.setInviteLoad(_tmp_18);
            final String _tmp_20;
            _tmp_20 = _cursor.getString(_cursorIndexOfInviteCode);
            _item.setInviteCode(_tmp_20);
            final String _tmp_21;
            _tmp_21 = _cursor.getString(_cursorIndexOfAction);
            // The action string goes back through the action converter, which is the inverse of
            // bind position 18.
            _item.setAction(__messageActionConverters.stringToObject(_tmp_21));
            final String _tmp_22;
            _tmp_22 = _cursor.getString(_cursorIndexOfVips);
            _item.setVips(__authorListConverters.stringToObject(_tmp_22));
            final Long _tmpBan_time;
            if (_cursor.isNull(_cursorIndexOfBanTime)) {
              _tmpBan_time = null;
            } else {
              _tmpBan_time = _cursor.getLong(_cursorIndexOfBanTime);
            }
            _item.setBan_time(_tmpBan_time);
            final String _tmp_23;
            _tmp_23 = _cursor.getString(_cursorIndexOfEmbeds);
            _item.setEmbeds(__embedsConverters.stringToObject(_tmp_23));
            final String _tmp_24;
            _tmp_24 = _cursor.getString(_cursorIndexOfAttributes);
            _item.setAttributes(__attributesConverters.stringToObject(_tmp_24));
            _item.setAttachments(_tmpAttachments);
            // The list preserves the cursor order given by ORDER BY message_id desc.
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Release after close returns the query object to Room's pool, ready for reuse by a
          // later call.
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns up to 50 rows of one channel created at or before orderDate, newest first. `<=`
   * includes a row stamped exactly at orderDate. Example: for rows at times t1 < t2 < t3 with
   * orderDate t2, this returns t2 then t1, while getBeforeDataListOnly returns only t1.
   */
  @Override
  public Object getBeforeDataList(final String channelId, final String orderDate,
      Continuation<? super List<ChannelMessageDataEntity>> continuation) {
    // The limit applies after the descending sort, so these are the 50 rows closest to orderDate
    // on the earlier side.
    final String _sql = "SELECT * FROM TB_CHANNEL_MESSAGE where message_channel_id=? and message_create_datetime<= ? order by message_create_datetime desc limit 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (channelId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, channelId);
    }
    _argIndex = 2;
    // A null orderDate makes every `<=` comparison NULL, which gives an empty result.
    if (orderDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderDate);
    }
    return CoroutinesRoom.execute(__db, false, new Callable<List<ChannelMessageDataEntity>>() {
      @Override
      public List<ChannelMessageDataEntity> call() throws Exception {
        // Read-only: the query runs without a transaction, on Room's query path.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "message_author");
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_channel_id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "message_content");
          final int _cursorIndexOfCreateDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "message_create_datetime");
          final int _cursorIndexOfNoticeEveryone = CursorUtil.getColumnIndexOrThrow(_cursor, "message_notice_everyone");
          final int _cursorIndexOfNotices = CursorUtil.getColumnIndexOrThrow(_cursor, "message_notices");
          final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_channel_type");
          final int _cursorIndexOfNonce = CursorUtil.getColumnIndexOrThrow(_cursor, "message_nonce");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_server_id");
          final int _cursorIndexOfNotSend = CursorUtil.getColumnIndexOrThrow(_cursor, "message_notSend");
          final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "message_error");
          final int _cursorIndexOfInvite = CursorUtil.getColumnIndexOrThrow(_cursor, "message_invite");
          final int _cursorIndexOfMessageIsInvite = CursorUtil.getColumnIndexOrThrow(_cursor, "message_messageIsInvite");
          final int _cursorIndexOfInviteLoad = CursorUtil.getColumnIndexOrThrow(_cursor, "message_inviteLoad");
          final int _cursorIndexOfInviteCode = CursorUtil.getColumnIndexOrThrow(_cursor, "message_inviteCode");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "message_action");
          final int _cursorIndexOfVips = CursorUtil.getColumnIndexOrThrow(_cursor, "message_vips");
          final int _cursorIndexOfBanTime = CursorUtil.getColumnIndexOrThrow(_cursor, "message_ban_time");
          final int _cursorIndexOfEmbeds = CursorUtil.getColumnIndexOrThrow(_cursor, "message_embeds");
          final int _cursorIndexOfAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "message_attributes");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfLocalUri = CursorUtil.getColumnIndexOrThrow(_cursor, "localUri");
          final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "message_attachments_md5");
          final int _cursorIndexOfType_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "message_attachments_tpe");
          // The pre-sized list is empty rather than null when the channel has no rows up to
          // orderDate.
          final List<ChannelMessageDataEntity> _result = new ArrayList<ChannelMessageDataEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Attachments _tmpAttachments;
            // The eight attachment columns decide whether an Attachments is built, exactly as in
            // the other read methods.
            if (! (_cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfPath) && _cursor.isNull(_cursorIndexOfSize) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfLocalUri) && _cursor.isNull(_cursorIndexOfMd5) && _cursor.isNull(_cursorIndexOfType_1))) {
              final Integer _tmpHeight;
              if (_cursor.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
              }
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              final String _tmpPath;
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
              final String _tmpSize;
              _tmpSize = _cursor.getString(_cursorIndexOfSize);
              final Integer _tmpWidth;
              if (_cursor.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
              }
              final String _tmpLocalUri;
              _tmpLocalUri = _cursor.getString(_cursorIndexOfLocalUri);
              final String _tmpMd5;
              _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
              final String _tmpType;
              _tmpType = _cursor.getString(_cursorIndexOfType_1);
              _tmpAttachments = new Attachments(_tmpHeight,_tmpName,_tmpPath,_tmpSize,_tmpWidth,_tmpLocalUri,_tmpMd5,_tmpType);
            } else {
              _tmpAttachments = null;
            }
            final ChannelMessageDataEntity _item;
            // A new entity is created and filled for each row.
            _item = new ChannelMessageDataEntity();
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfId);
            _item.set_id(_tmp);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfType);
            _item.setType(_tmp_1);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfAuthor);
            _item.setAuthor(__authorConverters.stringToObject(_tmp_2));
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfChannelId);
            _item.setChannel_id(_tmp_3);
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfContent);
            _item.setContent(_tmp_4);
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfCreateDatetime);
            _item.setCreate_datetime(_tmp_5);
            final boolean _tmp_6;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfNoticeEveryone);
            _tmp_6 = _tmp_7 != 0;
            _item.setNotice_everyone(_tmp_6);
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfNotices);
            _item.setNotices(__authorListConverters.stringToObject(_tmp_8));
            final Integer _tmpChannel_type;
            if (_cursor.isNull(_cursorIndexOfChannelType)) {
              _tmpChannel_type = null;
            } else {
              _tmpChannel_type = _cursor.getInt(_cursorIndexOfChannelType);
            }
            _item.setChannel_type(_tmpChannel_type);
            final String _tmp_9;
            _tmp_9 = _cursor.getString(_cursorIndexOfNonce);
            _item.setNonce(_tmp_9);
            final String _tmp_10;
            _tmp_10 = _cursor.getString(_cursorIndexOfServerId);
            _item.setServer_id(_tmp_10);
            final boolean _tmp_11;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfNotSend);
            _tmp_11 = _tmp_12 != 0;
            // The notSend flag is read back from its 1/0 column.
            _item.setNotSend(_tmp_11);
            final boolean _tmp_13;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfError);
            _tmp_13 = _tmp_14 != 0;
            _item.setError(_tmp_13);
            final String _tmp_15;
            _tmp_15 = _cursor.getString(_cursorIndexOfInvite);
            _item.setInvite(__inviteCodeDetailConverters.stringToObject(_tmp_15));
            final boolean _tmp_16;
            final int _tmp_17;
            _tmp_17 = _cursor.getInt(_cursorIndexOfMessageIsInvite);
            _tmp_16 = _tmp_17 != 0;
            _item.setMessageIsInvite(_tmp_16);
            final boolean _tmp_18;
            final int _tmp_19;
            _tmp_19 = _cursor.getInt(_cursorIndexOfInviteLoad);
            _tmp_18 = _tmp_19 != 0;
            _item.setInviteLoad(_tmp_18);
            final String _tmp_20;
            _tmp_20 = _cursor.getString(_cursorIndexOfInviteCode);
            _item.setInviteCode(_tmp_20);
            final String _tmp_21;
            _tmp_21 = _cursor.getString(_cursorIndexOfAction);
            _item.setAction(__messageActionConverters.stringToObject(_tmp_21));
            final String _tmp_22;
            _tmp_22 = _cursor.getString(_cursorIndexOfVips);
            _item.setVips(__authorListConverters.stringToObject(_tmp_22));
            final Long _tmpBan_time;
            if (_cursor.isNull(_cursorIndexOfBanTime)) {
              _tmpBan_time = null;
            } else {
              _tmpBan_time = _cursor.getLong(_cursorIndexOfBanTime);
            }
            // Ban time is set as null when the column is NULL, otherwise as the stored long.
            _item.setBan_time(_tmpBan_time);
            final String _tmp_23;
            _tmp_23 = _cursor.getString(_cursorIndexOfEmbeds);
            _item.setEmbeds(__embedsConverters.stringToObject(_tmp_23));
            final String _tmp_24;
            _tmp_24 = _cursor.getString(_cursorIndexOfAttributes);
            _item.setAttributes(__attributesConverters.stringToObject(_tmp_24));
            // Attachments, possibly null, are attached to the entity last.
            _item.setAttachments(_tmpAttachments);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Resources are freed in finally, so a mapping exception does not leak the cursor or the
          // pooled query.
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Same as getBeforeDataList except that it uses a strict `<`, so a row stamped exactly at
   * orderDate is left out. Paging backward from the oldest loaded row's datetime with this method
   * does not return that row a second time.
   */
  @Override
  public Object getBeforeDataListOnly(final String channelId, final String orderDate,
      Continuation<? super List<ChannelMessageDataEntity>> continuation) {
    // Newest first with a limit of 50, so the result is the 50 rows just before orderDate.
    final String _sql = "SELECT * FROM TB_CHANNEL_MESSAGE where message_channel_id=? and message_create_datetime< ? order by message_create_datetime desc limit 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The channel id is bound first because its ? comes first in the SQL.
    if (channelId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, channelId);
    }
    _argIndex = 2;
    // A null orderDate makes every comparison NULL, which gives an empty list.
    if (orderDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderDate);
    }
    return CoroutinesRoom.execute(__db, false, new Callable<List<ChannelMessageDataEntity>>() {
      @Override
      public List<ChannelMessageDataEntity> call() throws Exception {
        // Runs off the caller's thread, outside any transaction.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "message_author");
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_channel_id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "message_content");
          final int _cursorIndexOfCreateDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "message_create_datetime");
          final int _cursorIndexOfNoticeEveryone = CursorUtil.getColumnIndexOrThrow(_cursor, "message_notice_everyone");
          final int _cursorIndexOfNotices = CursorUtil.getColumnIndexOrThrow(_cursor, "message_notices");
          final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_channel_type");
          final int _cursorIndexOfNonce = CursorUtil.getColumnIndexOrThrow(_cursor, "message_nonce");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_server_id");
          final int _cursorIndexOfNotSend = CursorUtil.getColumnIndexOrThrow(_cursor, "message_notSend");
          final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "message_error");
          final int _cursorIndexOfInvite = CursorUtil.getColumnIndexOrThrow(_cursor, "message_invite");
          final int _cursorIndexOfMessageIsInvite = CursorUtil.getColumnIndexOrThrow(_cursor, "message_messageIsInvite");
          final int _cursorIndexOfInviteLoad = CursorUtil.getColumnIndexOrThrow(_cursor, "message_inviteLoad");
          final int _cursorIndexOfInviteCode = CursorUtil.getColumnIndexOrThrow(_cursor, "message_inviteCode");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "message_action");
          final int _cursorIndexOfVips = CursorUtil.getColumnIndexOrThrow(_cursor, "message_vips");
          final int _cursorIndexOfBanTime = CursorUtil.getColumnIndexOrThrow(_cursor, "message_ban_time");
          final int _cursorIndexOfEmbeds = CursorUtil.getColumnIndexOrThrow(_cursor, "message_embeds");
          final int _cursorIndexOfAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "message_attributes");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfLocalUri = CursorUtil.getColumnIndexOrThrow(_cursor, "localUri");
          final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "message_attachments_md5");
          final int _cursorIndexOfType_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "message_attachments_tpe");
          // The capacity equals the row count, at most 50.
          final List<ChannelMessageDataEntity> _result = new ArrayList<ChannelMessageDataEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Attachments _tmpAttachments;
            // The row gets attachments null only when all eight attachment columns are NULL.
            if (! (_cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfPath) && _cursor.isNull(_cursorIndexOfSize) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfLocalUri) && _cursor.isNull(_cursorIndexOfMd5) && _cursor.isNull(_cursorIndexOfType_1))) {
              final Integer _tmpHeight;
              if (_cursor.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
              }
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              final String _tmpPath;
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
              final String _tmpSize;
              _tmpSize = _cursor.getString(_cursorIndexOfSize);
              final Integer _tmpWidth;
              if (_cursor.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
              }
              final String _tmpLocalUri;
              _tmpLocalUri = _cursor.getString(_cursorIndexOfLocalUri);
              final String _tmpMd5;
              _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
              final String _tmpType;
              _tmpType = _cursor.getString(_cursorIndexOfType_1);
              _tmpAttachments = new Attachments(_tmpHeight,_tmpName,_tmpPath,_tmpSize,_tmpWidth,_tmpLocalUri,_tmpMd5,_tmpType);
            } else {
              _tmpAttachments = null;
            }
            final ChannelMessageDataEntity _item;
            // A new entity is created per row, filled by setters in the order the columns were
            // written.
            _item = new ChannelMessageDataEntity();
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfId);
            _item.set_id(_tmp);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfType);
            _item.setType(_tmp_1);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfAuthor);
            _item.setAuthor(__authorConverters.stringToObject(_tmp_2));
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfChannelId);
            _item.setChannel_id(_tmp_3);
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfContent);
            _item.setContent(_tmp_4);
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfCreateDatetime);
            _item.setCreate_datetime(_tmp_5);
            final boolean _tmp_6;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfNoticeEveryone);
            _tmp_6 = _tmp_7 != 0;
            _item.setNotice_everyone(_tmp_6);
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfNotices);
            // The notices string is turned back into a list by the same converter used when
            // binding.
            _item.setNotices(__authorListConverters.stringToObject(_tmp_8));
            final Integer _tmpChannel_type;
            if (_cursor.isNull(_cursorIndexOfChannelType)) {
              _tmpChannel_type = null;
            } else {
              _tmpChannel_type = _cursor.getInt(_cursorIndexOfChannelType);
            }
            _item.setChannel_type(_tmpChannel_type);
            final String _tmp_9;
            _tmp_9 = _cursor.getString(_cursorIndexOfNonce);
            _item.setNonce(_tmp_9);
            final String _tmp_10;
            _tmp_10 = _cursor.getString(_cursorIndexOfServerId);
            _item.setServer_id(_tmp_10);
            final boolean _tmp_11;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfNotSend);
            _tmp_11 = _tmp_12 != 0;
            _item.setNotSend(_tmp_11);
            final boolean _tmp_13;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfError);
            _tmp_13 = _tmp_14 != 0;
            _item.setError(_tmp_13);
            final String _tmp_15;
            _tmp_15 = _cursor.getString(_cursorIndexOfInvite);
            _item.setInvite(__inviteCodeDetailConverters.stringToObject(_tmp_15));
            final boolean _tmp_16;
            final int _tmp_17;
            _tmp_17 = _cursor.getInt(_cursorIndexOfMessageIsInvite);
            _tmp_16 = _tmp_17 != 0;
            _item.setMessageIsInvite(_tmp_16);
            final boolean _tmp_18;
            final int _tmp_19;
            _tmp_19 = _cursor.getInt(_cursorIndexOfInviteLoad);
            _tmp_18 = _tmp_19 != 0;
            _item.setInviteLoad(_tmp_18);
            final String _tmp_20;
            _tmp_20 = _cursor.getString(_cursorIndexOfInviteCode);
            _item.setInviteCode(_tmp_20);
            final String _tmp_21;
            _tmp_21 = _cursor.getString(_cursorIndexOfAction);
            // The action is rebuilt through the action converter.
            _item.setAction(__messageActionConverters.stringToObject(_tmp_21));
            final String _tmp_22;
            _tmp_22 = _cursor.getString(_cursorIndexOfVips);
            _item.setVips(__authorListConverters.stringToObject(_tmp_22));
            final Long _tmpBan_time;
            if (_cursor.isNull(_cursorIndexOfBanTime)) {
              _tmpBan_time = null;
            } else {
              _tmpBan_time = _cursor.getLong(_cursorIndexOfBanTime);
            }
            _item.setBan_time(_tmpBan_time);
            final String _tmp_23;
            _tmp_23 = _cursor.getString(_cursorIndexOfEmbeds);
            _item.setEmbeds(__embedsConverters.stringToObject(_tmp_23));
            final String _tmp_24;
            _tmp_24 = _cursor.getString(_cursorIndexOfAttributes);
            _item.setAttributes(__attributesConverters.stringToObject(_tmp_24));
            _item.setAttachments(_tmpAttachments);
            // Appending in loop order keeps the descending datetime order.
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The pooled query is returned only after the cursor is closed.
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns the 50 most recent rows of a channel by message_create_datetime, newest first, with no
   * lower or upper date bound. This is the only list query here that takes a channel id alone.
   */
  @Override
  public Object getNewDataList(final String channelId,
      Continuation<? super List<ChannelMessageDataEntity>> continuation) {
    // Since the datetime is stored as text, "most recent" means greatest in text order. It matches
    // time order only if every stored datetime has the same fixed-width format.
    final String _sql = "SELECT * FROM TB_CHANNEL_MESSAGE where message_channel_id=? order by message_create_datetime desc limit 50";
    // One argument: the channel id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null channel id matches no row and yields an empty list.
    if (channelId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, channelId);
    }
    return CoroutinesRoom.execute(__db, false, new Callable<List<ChannelMessageDataEntity>>() {
      @Override
      public List<ChannelMessageDataEntity> call() throws Exception {
        // The query runs without a transaction and reads a non-copied cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "message_author");
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_channel_id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "message_content");
          final int _cursorIndexOfCreateDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "message_create_datetime");
          final int _cursorIndexOfNoticeEveryone = CursorUtil.getColumnIndexOrThrow(_cursor, "message_notice_everyone");
          final int _cursorIndexOfNotices = CursorUtil.getColumnIndexOrThrow(_cursor, "message_notices");
          final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_channel_type");
          final int _cursorIndexOfNonce = CursorUtil.getColumnIndexOrThrow(_cursor, "message_nonce");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_server_id");
          final int _cursorIndexOfNotSend = CursorUtil.getColumnIndexOrThrow(_cursor, "message_notSend");
          final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "message_error");
          final int _cursorIndexOfInvite = CursorUtil.getColumnIndexOrThrow(_cursor, "message_invite");
          final int _cursorIndexOfMessageIsInvite = CursorUtil.getColumnIndexOrThrow(_cursor, "message_messageIsInvite");
          final int _cursorIndexOfInviteLoad = CursorUtil.getColumnIndexOrThrow(_cursor, "message_inviteLoad");
          final int _cursorIndexOfInviteCode = CursorUtil.getColumnIndexOrThrow(_cursor, "message_inviteCode");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "message_action");
          final int _cursorIndexOfVips = CursorUtil.getColumnIndexOrThrow(_cursor, "message_vips");
          final int _cursorIndexOfBanTime = CursorUtil.getColumnIndexOrThrow(_cursor, "message_ban_time");
          final int _cursorIndexOfEmbeds = CursorUtil.getColumnIndexOrThrow(_cursor, "message_embeds");
          final int _cursorIndexOfAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "message_attributes");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfLocalUri = CursorUtil.getColumnIndexOrThrow(_cursor, "localUri");
          final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "message_attachments_md5");
          final int _cursorIndexOfType_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "message_attachments_tpe");
          // Empty channel: the list is returned empty, not null.
          final List<ChannelMessageDataEntity> _result = new ArrayList<ChannelMessageDataEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Attachments _tmpAttachments;
            // Same eight-column NULL test used by every read in this class.
            if (! (_cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfPath) && _cursor.isNull(_cursorIndexOfSize) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfLocalUri) && _cursor.isNull(_cursorIndexOfMd5) && _cursor.isNull(_cursorIndexOfType_1))) {
              final Integer _tmpHeight;
              if (_cursor.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
              }
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              final String _tmpPath;
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
              final String _tmpSize;
              _tmpSize = _cursor.getString(_cursorIndexOfSize);
              final Integer _tmpWidth;
              if (_cursor.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
              }
              final String _tmpLocalUri;
              _tmpLocalUri = _cursor.getString(_cursorIndexOfLocalUri);
              final String _tmpMd5;
              _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
              final String _tmpType;
              _tmpType = _cursor.getString(_cursorIndexOfType_1);
              _tmpAttachments = new Attachments(_tmpHeight,_tmpName,_tmpPath,_tmpSize,_tmpWidth,_tmpLocalUri,_tmpMd5,_tmpType);
            } else {
              _tmpAttachments = null;
            }
            final ChannelMessageDataEntity _item;
            // A new entity is created per row.
            _item = new ChannelMessageDataEntity();
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfId);
            _item.set_id(_tmp);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfType);
            _item.setType(_tmp_1);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfAuthor);
            _item.setAuthor(__authorConverters.stringToObject(_tmp_2));
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfChannelId);
            _item.setChannel_id(_tmp_3);
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfContent);
            _item.setContent(_tmp_4);
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfCreateDatetime);
            _item.setCreate_datetime(_tmp_5);
            final boolean _tmp_6;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfNoticeEveryone);
            _tmp_6 = _tmp_7 != 0;
            _item.setNotice_everyone(_tmp_6);
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfNotices);
            _item.setNotices(__authorListConverters.stringToObject(_tmp_8));
            final Integer _tmpChannel_type;
            if (_cursor.isNull(_cursorIndexOfChannelType)) {
              _tmpChannel_type = null;
            } else {
              _tmpChannel_type = _cursor.getInt(_cursorIndexOfChannelType);
            }
            _item.setChannel_type(_tmpChannel_type);
            final String _tmp_9;
            _tmp_9 = _cursor.getString(_cursorIndexOfNonce);
            _item.setNonce(_tmp_9);
            final String _tmp_10;
            _tmp_10 = _cursor.getString(_cursorIndexOfServerId);
            _item.setServer_id(_tmp_10);
            final boolean _tmp_11;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfNotSend);
            _tmp_11 = _tmp_12 != 0;
            // The notSend flag becomes true for any non-zero stored value.
            _item.setNotSend(_tmp_11);
            final boolean _tmp_13;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfError);
            _tmp_13 = _tmp_14 != 0;
            _item.setError(_tmp_13);
            final String _tmp_15;
            _tmp_15 = _cursor.getString(_cursorIndexOfInvite);
            _item.setInvite(__inviteCodeDetailConverters.stringToObject(_tmp_15));
            final boolean _tmp_16;
            final int _tmp_17;
            _tmp_17 = _cursor.getInt(_cursorIndexOfMessageIsInvite);
            _tmp_16 = _tmp_17 != 0;
            _item.setMessageIsInvite(_tmp_16);
            final boolean _tmp_18;
            final int _tmp_19;
            _tmp_19 = _cursor.getInt(_cursorIndexOfInviteLoad);
            _tmp_18 = _tmp_19 != 0;
            _item.setInviteLoad(_tmp_18);
            final String _tmp_20;
            _tmp_20 = _cursor.getString(_cursorIndexOfInviteCode);
            _item.setInviteCode(_tmp_20);
            final String _tmp_21;
            _tmp_21 = _cursor.getString(_cursorIndexOfAction);
            _item.setAction(__messageActionConverters.stringToObject(_tmp_21));
            final String _tmp_22;
            _tmp_22 = _cursor.getString(_cursorIndexOfVips);
            _item.setVips(__authorListConverters.stringToObject(_tmp_22));
            final Long _tmpBan_time;
            if (_cursor.isNull(_cursorIndexOfBanTime)) {
              _tmpBan_time = null;
            } else {
              // The ban time stays a Long, and a NULL column gives null.
              _tmpBan_time = _cursor.getLong(_cursorIndexOfBanTime);
            }
            _item.setBan_time(_tmpBan_time);
            final String _tmp_23;
            _tmp_23 = _cursor.getString(_cursorIndexOfEmbeds);
            _item.setEmbeds(__embedsConverters.stringToObject(_tmp_23));
            final String _tmp_24;
            _tmp_24 = _cursor.getString(_cursorIndexOfAttributes);
            _item.setAttributes(__attributesConverters.stringToObject(_tmp_24));
            _item.setAttachments(_tmpAttachments);
            // Items are appended in cursor order, newest first.
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Cleanup runs in finally even if a converter throws while mapping.
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Fetches the stored rows for a list of ids, whatever channel they belong to. The SQL is built
   * at call time with one ? per id. Example: three ids give "in (?,?,?)", bound to positions 1 to
   * 3. There is no ORDER BY and no limit, ids not in the table produce no row, and a repeated id
   * still matches its row only once.
   */
  @Override
  public Object getLastMessageData(final ArrayList<String> messageIds,
      Continuation<? super List<ChannelMessageDataEntity>> continuation) {
    // StringUtil.newStringBuilder supplies the builder; the fixed parts and the placeholders are
    // appended in SQL order.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM TB_CHANNEL_MESSAGE where message_id in (");
    // Reading size on a null list throws NullPointerException here, before any query object is
    // acquired.
    final int _inputSize = messageIds.size();
    // appendPlaceholders writes the comma-separated question marks. An empty list produces "in
    // ()", which SQLite accepts as matching no row, so the result is an empty list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // No fixed argument comes before the IN list, so the argument count equals the list size.
    final int _argCount = 0 + _inputSize;
    // The query object is sized to the computed argument count, which must equal the number of ?
    // appended above.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binding follows list order starting at position 1. The index advances once per element, so
    // position n holds the nth id.
    for (String _item : messageIds) {
      // A null element binds NULL, which equals no message_id, so it contributes nothing to the
      // result.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    return CoroutinesRoom.execute(__db, false, new Callable<List<ChannelMessageDataEntity>>() {
      @Override
      public List<ChannelMessageDataEntity> call() throws Exception {
        // Runs off the caller's thread without a transaction, like the other reads.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "message_author");
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_channel_id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "message_content");
          final int _cursorIndexOfCreateDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "message_create_datetime");
          final int _cursorIndexOfNoticeEveryone = CursorUtil.getColumnIndexOrThrow(_cursor, "message_notice_everyone");
          final int _cursorIndexOfNotices = CursorUtil.getColumnIndexOrThrow(_cursor, "message_notices");
          final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_channel_type");
          final int _cursorIndexOfNonce = CursorUtil.getColumnIndexOrThrow(_cursor, "message_nonce");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_server_id");
          final int _cursorIndexOfNotSend = CursorUtil.getColumnIndexOrThrow(_cursor, "message_notSend");
          final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "message_error");
          final int _cursorIndexOfInvite = CursorUtil.getColumnIndexOrThrow(_cursor, "message_invite");
          final int _cursorIndexOfMessageIsInvite = CursorUtil.getColumnIndexOrThrow(_cursor, "message_messageIsInvite");
          final int _cursorIndexOfInviteLoad = CursorUtil.getColumnIndexOrThrow(_cursor, "message_inviteLoad");
          final int _cursorIndexOfInviteCode = CursorUtil.getColumnIndexOrThrow(_cursor, "message_inviteCode");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "message_action");
          final int _cursorIndexOfVips = CursorUtil.getColumnIndexOrThrow(_cursor, "message_vips");
          final int _cursorIndexOfBanTime = CursorUtil.getColumnIndexOrThrow(_cursor, "message_ban_time");
          final int _cursorIndexOfEmbeds = CursorUtil.getColumnIndexOrThrow(_cursor, "message_embeds");
          final int _cursorIndexOfAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "message_attributes");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfLocalUri = CursorUtil.getColumnIndexOrThrow(_cursor, "localUri");
          final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "message_attachments_md5");
          final int _cursorIndexOfType_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "message_attachments_tpe");
          // The capacity equals the number of matched rows, which is at most the number of
          // distinct ids given.
          final List<ChannelMessageDataEntity> _result = new ArrayList<ChannelMessageDataEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Attachments _tmpAttachments;
            // Attachment reconstruction is identical to the other read methods.
            if (! (_cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfPath) && _cursor.isNull(_cursorIndexOfSize) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfLocalUri) && _cursor.isNull(_cursorIndexOfMd5) && _cursor.isNull(_cursorIndexOfType_1))) {
              final Integer _tmpHeight;
              if (_cursor.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
              }
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              final String _tmpPath;
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
              final String _tmpSize;
              _tmpSize = _cursor.getString(_cursorIndexOfSize);
              final Integer _tmpWidth;
              if (_cursor.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
              }
              final String _tmpLocalUri;
              _tmpLocalUri = _cursor.getString(_cursorIndexOfLocalUri);
              final String _tmpMd5;
              _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
              final String _tmpType;
              _tmpType = _cursor.getString(_cursorIndexOfType_1);
              _tmpAttachments = new Attachments(_tmpHeight,_tmpName,_tmpPath,_tmpSize,_tmpWidth,_tmpLocalUri,_tmpMd5,_tmpType);
            } else {
              _tmpAttachments = null;
            }
            final ChannelMessageDataEntity _item_1;
            // A new entity is created per matched row.
            _item_1 = new ChannelMessageDataEntity();
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfId);
            _item_1.set_id(_tmp);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfType);
            _item_1.setType(_tmp_1);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfAuthor);
            // The author is rebuilt through the same converter as in every other read.
            _item_1.setAuthor(__authorConverters.stringToObject(_tmp_2));
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfChannelId);
            _item_1.setChannel_id(_tmp_3);
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfContent);
            _item_1.setContent(_tmp_4);
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfCreateDatetime);
            _item_1.setCreate_datetime(_tmp_5);
            final boolean _tmp_6;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfNoticeEveryone);
            _tmp_6 = _tmp_7 != 0;
            _item_1.setNotice_everyone(_tmp_6);
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfNotices);
            _item_1.setNotices(__authorListConverters.stringToObject(_tmp_8));
            final Integer _tmpChannel_type;
            if (_cursor.isNull(_cursorIndexOfChannelType)) {
              _tmpChannel_type = null;
            } else {
              _tmpChannel_type = _cursor.getInt(_cursorIndexOfChannelType);
            }
            _item_1.setChannel_type(_tmpChannel_type);
            final String _tmp_9;
            _tmp_9 = _cursor.getString(_cursorIndexOfNonce);
            _item_1.setNonce(_tmp_9);
            final String _tmp_10;
            _tmp_10 = _cursor.getString(_cursorIndexOfServerId);
            _item_1.setServer_id(_tmp_10);
            final boolean _tmp_11;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfNotSend);
            _tmp_11 = _tmp_12 != 0;
            _item_1.setNotSend(_tmp_11);
            final boolean _tmp_13;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfError);
            _tmp_13 = _tmp_14 != 0;
            _item_1.setError(_tmp_13);
            final String _tmp_15;
            _tmp_15 = _cursor.getString(_cursorIndexOfInvite);
            _item_1.setInvite(__inviteCodeDetailConverters.stringToObject(_tmp_15));
            final boolean _tmp_16;
            final int _tmp_17;
            _tmp_17 = _cursor.getInt(_cursorIndexOfMessageIsInvite);
            _tmp_16 = _tmp_17 != 0;
            _item_1.setMessageIsInvite(_tmp_16);
            final boolean _tmp_18;
            final int _tmp_19;
            _tmp_19 = _cursor.getInt(_cursorIndexOfInviteLoad);
            _tmp_18 = _tmp_19 != 0;
            _item_1.setInviteLoad(_tmp_18);
            final String _tmp_20;
            _tmp_20 = _cursor.getString(_cursorIndexOfInviteCode);
            _item_1.setInviteCode(_tmp_20);
            final String _tmp_21;
            _tmp_21 = _cursor.getString(_cursorIndexOfAction);
            _item_1.setAction(__messageActionConverters.stringToObject(_tmp_21));
            final String _tmp_22;
            _tmp_22 = _cursor.getString(_cursorIndexOfVips);
            _item_1.setVips(__authorListConverters.stringToObject(_tmp_22));
            final Long _tmpBan_time;
            if (_cursor.isNull(_cursorIndexOfBanTime)) {
              _tmpBan_time = null;
            } else {
              _tmpBan_time = _cursor.getLong(_cursorIndexOfBanTime);
            }
            _item_1.setBan_time(_tmpBan_time);
            final String _tmp_23;
            _tmp_23 = _cursor.getString(_cursorIndexOfEmbeds);
            _item_1.setEmbeds(__embedsConverters.stringToObject(_tmp_23));
            final String _tmp_24;
            _tmp_24 = _cursor.getString(_cursorIndexOfAttributes);
            _item_1.setAttributes(__attributesConverters.stringToObject(_tmp_24));
            _item_1.setAttachments(_tmpAttachments);
            // Rows are appended in the order SQLite returned them. That order is not tied to the
            // order of messageIds, so callers needing that order must sort the result themselves.
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          // The pooled query is released after the cursor closes, even on failure.
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns every row of one channel created at or after orderDate, newest first. `>=` includes a
   * row stamped exactly at orderDate, and there is no limit, so all qualifying rows are mapped
   * into one list in memory.
   */
  @Override
  public Object getMessageIdAllLastData(final String channelId, final String orderDate,
      Continuation<? super List<ChannelMessageDataEntity>> continuation) {
    // This is the only channel query here without LIMIT 50. Its result size grows with the number
    // of messages from orderDate onward.
    final String _sql = "SELECT * FROM TB_CHANNEL_MESSAGE where message_channel_id=? and message_create_datetime>= ? order by message_create_datetime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null channel id binds NULL and matches nothing.
    if (channelId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, channelId);
    }
    _argIndex = 2;
    // A null orderDate makes the `>=` test NULL for every row, which gives an empty list.
    if (orderDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderDate);
    }
    return CoroutinesRoom.execute(__db, false, new Callable<List<ChannelMessageDataEntity>>() {
      @Override
      public List<ChannelMessageDataEntity> call() throws Exception {
        // Runs off the caller's thread and outside any transaction, so a large result is read
        // without holding a write lock.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "message_author");
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_channel_id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "message_content");
          final int _cursorIndexOfCreateDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "message_create_datetime");
          final int _cursorIndexOfNoticeEveryone = CursorUtil.getColumnIndexOrThrow(_cursor, "message_notice_everyone");
          final int _cursorIndexOfNotices = CursorUtil.getColumnIndexOrThrow(_cursor, "message_notices");
          final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_channel_type");
          final int _cursorIndexOfNonce = CursorUtil.getColumnIndexOrThrow(_cursor, "message_nonce");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_server_id");
          final int _cursorIndexOfNotSend = CursorUtil.getColumnIndexOrThrow(_cursor, "message_notSend");
          final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "message_error");
          final int _cursorIndexOfInvite = CursorUtil.getColumnIndexOrThrow(_cursor, "message_invite");
          final int _cursorIndexOfMessageIsInvite = CursorUtil.getColumnIndexOrThrow(_cursor, "message_messageIsInvite");
          final int _cursorIndexOfInviteLoad = CursorUtil.getColumnIndexOrThrow(_cursor, "message_inviteLoad");
          final int _cursorIndexOfInviteCode = CursorUtil.getColumnIndexOrThrow(_cursor, "message_inviteCode");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "message_action");
          final int _cursorIndexOfVips = CursorUtil.getColumnIndexOrThrow(_cursor, "message_vips");
          final int _cursorIndexOfBanTime = CursorUtil.getColumnIndexOrThrow(_cursor, "message_ban_time");
          final int _cursorIndexOfEmbeds = CursorUtil.getColumnIndexOrThrow(_cursor, "message_embeds");
          final int _cursorIndexOfAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "message_attributes");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfLocalUri = CursorUtil.getColumnIndexOrThrow(_cursor, "localUri");
          final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "message_attachments_md5");
          final int _cursorIndexOfType_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "message_attachments_tpe");
          // The list is pre-sized to the full row count, since there is no limit.
          final List<ChannelMessageDataEntity> _result = new ArrayList<ChannelMessageDataEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Attachments _tmpAttachments;
            // The row gets attachments null only when all eight flattened columns are NULL.
            if (! (_cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfPath) && _cursor.isNull(_cursorIndexOfSize) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfLocalUri) && _cursor.isNull(_cursorIndexOfMd5) && _cursor.isNull(_cursorIndexOfType_1))) {
              final Integer _tmpHeight;
              if (_cursor.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
              }
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              final String _tmpPath;
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
              final String _tmpSize;
              _tmpSize = _cursor.getString(_cursorIndexOfSize);
              final Integer _tmpWidth;
              if (_cursor.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
              }
              final String _tmpLocalUri;
              _tmpLocalUri = _cursor.getString(_cursorIndexOfLocalUri);
              final String _tmpMd5;
              _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
              final String _tmpType;
              _tmpType = _cursor.getString(_cursorIndexOfType_1);
              _tmpAttachments = new Attachments(_tmpHeight,_tmpName,_tmpPath,_tmpSize,_tmpWidth,_tmpLocalUri,_tmpMd5,_tmpType);
            } else {
              _tmpAttachments = null;
            }
            final ChannelMessageDataEntity _item;
            // A new entity is created per row and filled by setters.
            _item = new ChannelMessageDataEntity();
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfId);
            _item.set_id(_tmp);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfType);
            _item.setType(_tmp_1);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfAuthor);
            _item.setAuthor(__authorConverters.stringToObject(_tmp_2));
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfChannelId);
            _item.setChannel_id(_tmp_3);
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfContent);
            _item.setContent(_tmp_4);
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfCreateDatetime);
            _item.setCreate_datetime(_tmp_5);
            final boolean _tmp_6;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfNoticeEveryone);
            _tmp_6 = _tmp_7 != 0;
            _item.setNotice_everyone(_tmp_6);
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfNotices);
            _item.setNotices(__authorListConverters.stringToObject(_tmp_8));
            final Integer _tmpChannel_type;
            if (_cursor.isNull(_cursorIndexOfChannelType)) {
              _tmpChannel_type = null;
            } else {
              _tmpChannel_type = _cursor.getInt(_cursorIndexOfChannelType);
            }
            _item.setChannel_type(_tmpChannel_type);
            final String _tmp_9;
            _tmp_9 = _cursor.getString(_cursorIndexOfNonce);
            _item.setNonce(_tmp_9);
            final String _tmp_10;
            _tmp_10 = _cursor.getString(_cursorIndexOfServerId);
            _item.setServer_id(_tmp_10);
            final boolean _tmp_11;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfNotSend);
            _tmp_11 = _tmp_12 != 0;
            _item.setNotSend(_tmp_11);
            final boolean _tmp_13;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfError);
            _tmp_13 = _tmp_14 != 0;
            _item.setError(_tmp_13);
            final String _tmp_15;
            _tmp_15 = _cursor.getString(_cursorIndexOfInvite);
            // The invite is restored through the invite converter; the plain invite code is read
            // two fields later.
            _item.setInvite(__inviteCodeDetailConverters.stringToObject(_tmp_15));
            final boolean _tmp_16;
            final int _tmp_17;
            _tmp_17 = _cursor.getInt(_cursorIndexOfMessageIsInvite);
            _tmp_16 = _tmp_17 != 0;
            _item.setMessageIsInvite(_tmp_16);
            final boolean _tmp_18;
            final int _tmp_19;
            _tmp_19 = _cursor.getInt(_cursorIndexOfInviteLoad);
            _tmp_18 = _tmp_19 != 0;
            _item.setInviteLoad(_tmp_18);
            final String _tmp_20;
            _tmp_20 = _cursor.getString(_cursorIndexOfInviteCode);
            _item.setInviteCode(_tmp_20);
            final String _tmp_21;
            _tmp_21 = _cursor.getString(_cursorIndexOfAction);
            _item.setAction(__messageActionConverters.stringToObject(_tmp_21));
            final String _tmp_22;
            _tmp_22 = _cursor.getString(_cursorIndexOfVips);
            _item.setVips(__authorListConverters.stringToObject(_tmp_22));
            final Long _tmpBan_time;
            if (_cursor.isNull(_cursorIndexOfBanTime)) {
              _tmpBan_time = null;
            } else {
              // getLong keeps the full stored ban time.
              _tmpBan_time = _cursor.getLong(_cursorIndexOfBanTime);
            }
            _item.setBan_time(_tmpBan_time);
            final String _tmp_23;
            _tmp_23 = _cursor.getString(_cursorIndexOfEmbeds);
            _item.setEmbeds(__embedsConverters.stringToObject(_tmp_23));
            final String _tmp_24;
            _tmp_24 = _cursor.getString(_cursorIndexOfAttributes);
            _item.setAttributes(__attributesConverters.stringToObject(_tmp_24));
            _item.setAttachments(_tmpAttachments);
            // Items keep the descending datetime order of the SQL.
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Cursor and query are freed in finally.
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns up to 50 rows of one channel whose message_create_datetime sorts strictly before the
   * second argument, newest first. The value passed as messageId is bound at position 2 and
   * compared as text with the stored datetimes.
   */
  @Override
  public Object getMesageIdBeforeData(final String channelId, final String messageId,
      Continuation<? super List<ChannelMessageDataEntity>> continuation) {
    // Strict `<` with a descending sort and LIMIT 50 selects the 50 rows just before the bound
    // value.
    final String _sql = "SELECT * FROM TB_CHANNEL_MESSAGE where message_channel_id=? and message_create_datetime< ? order by message_create_datetime desc limit 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null channel id yields an empty list.
    if (channelId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, channelId);
    }
    _argIndex = 2;
    // A null second argument makes every comparison NULL, which also yields an empty list.
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    return CoroutinesRoom.execute(__db, false, new Callable<List<ChannelMessageDataEntity>>() {
      @Override
      public List<ChannelMessageDataEntity> call() throws Exception {
        // Runs off the caller's thread without a transaction.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_type");
          final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "message_author");
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_channel_id");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "message_content");
          final int _cursorIndexOfCreateDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "message_create_datetime");
          final int _cursorIndexOfNoticeEveryone = CursorUtil.getColumnIndexOrThrow(_cursor, "message_notice_everyone");
          final int _cursorIndexOfNotices = CursorUtil.getColumnIndexOrThrow(_cursor, "message_notices");
          final int _cursorIndexOfChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_channel_type");
          final int _cursorIndexOfNonce = CursorUtil.getColumnIndexOrThrow(_cursor, "message_nonce");
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_server_id");
          final int _cursorIndexOfNotSend = CursorUtil.getColumnIndexOrThrow(_cursor, "message_notSend");
          final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "message_error");
          final int _cursorIndexOfInvite = CursorUtil.getColumnIndexOrThrow(_cursor, "message_invite");
          final int _cursorIndexOfMessageIsInvite = CursorUtil.getColumnIndexOrThrow(_cursor, "message_messageIsInvite");
          final int _cursorIndexOfInviteLoad = CursorUtil.getColumnIndexOrThrow(_cursor, "message_inviteLoad");
          final int _cursorIndexOfInviteCode = CursorUtil.getColumnIndexOrThrow(_cursor, "message_inviteCode");
          final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "message_action");
          final int _cursorIndexOfVips = CursorUtil.getColumnIndexOrThrow(_cursor, "message_vips");
          final int _cursorIndexOfBanTime = CursorUtil.getColumnIndexOrThrow(_cursor, "message_ban_time");
          final int _cursorIndexOfEmbeds = CursorUtil.getColumnIndexOrThrow(_cursor, "message_embeds");
          final int _cursorIndexOfAttributes = CursorUtil.getColumnIndexOrThrow(_cursor, "message_attributes");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfLocalUri = CursorUtil.getColumnIndexOrThrow(_cursor, "localUri");
          final int _cursorIndexOfMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "message_attachments_md5");
          final int _cursorIndexOfType_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "message_attachments_tpe");
          // The list capacity is the row count, at most 50.
          final List<ChannelMessageDataEntity> _result = new ArrayList<ChannelMessageDataEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Attachments _tmpAttachments;
            // Same eight-column NULL test for attachments as in every other read here.
            if (! (_cursor.isNull(_cursorIndexOfHeight) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfPath) && _cursor.isNull(_cursorIndexOfSize) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfLocalUri) && _cursor.isNull(_cursorIndexOfMd5) && _cursor.isNull(_cursorIndexOfType_1))) {
              final Integer _tmpHeight;
              if (_cursor.isNull(_cursorIndexOfHeight)) {
                _tmpHeight = null;
              } else {
                _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
              }
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              final String _tmpPath;
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
              final String _tmpSize;
              _tmpSize = _cursor.getString(_cursorIndexOfSize);
              final Integer _tmpWidth;
              if (_cursor.isNull(_cursorIndexOfWidth)) {
                _tmpWidth = null;
              } else {
                _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
              }
              final String _tmpLocalUri;
              _tmpLocalUri = _cursor.getString(_cursorIndexOfLocalUri);
              final String _tmpMd5;
              _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
              final String _tmpType;
              _tmpType = _cursor.getString(_cursorIndexOfType_1);
              _tmpAttachments = new Attachments(_tmpHeight,_tmpName,_tmpPath,_tmpSize,_tmpWidth,_tmpLocalUri,_tmpMd5,_tmpType);
            } else {
              _tmpAttachments = null;
            }
            final ChannelMessageDataEntity _item;
            // A new entity is created per row.
            _item = new ChannelMessageDataEntity();
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfId);
            _item.set_id(_tmp);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfType);
            _item.setType(_tmp_1);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfAuthor);
            _item.setAuthor(__authorConverters.stringToObject(_tmp_2));
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfChannelId);
            _item.setChannel_id(_tmp_3);
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfContent);
            _item.setContent(_tmp_4);
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfCreateDatetime);
            _item.setCreate_datetime(_tmp_5);
            final boolean _tmp_6;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfNoticeEveryone);
            _tmp_6 = _tmp_7 != 0;
            _item.setNotice_everyone(_tmp_6);
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfNotices);
            _item.setNotices(__authorListConverters.stringToObject(_tmp_8));
            final Integer _tmpChannel_type;
            if (_cursor.isNull(_cursorIndexOfChannelType)) {
              _tmpChannel_type = null;
            } else {
              _tmpChannel_type = _cursor.getInt(_cursorIndexOfChannelType);
            }
            _item.setChannel_type(_tmpChannel_type);
            final String _tmp_9;
            _tmp_9 = _cursor.getString(_cursorIndexOfNonce);
            _item.setNonce(_tmp_9);
            final String _tmp_10;
            _tmp_10 = _cursor.getString(_cursorIndexOfServerId);
            _item.setServer_id(_tmp_10);
            final boolean _tmp_11;
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfNotSend);
            _tmp_11 = _tmp_12 != 0;
            // The notSend flag is restored from its stored 1/0 value.
            _item.setNotSend(_tmp_11);
            final boolean _tmp_13;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfError);
            _tmp_13 = _tmp_14 != 0;
            _item.setError(_tmp_13);
            final String _tmp_15;
            _tmp_15 = _cursor.getString(_cursorIndexOfInvite);
            _item.setInvite(__inviteCodeDetailConverters.stringToObject(_tmp_15));
            final boolean _tmp_16;
            final int _tmp_17;
            _tmp_17 = _cursor.getInt(_cursorIndexOfMessageIsInvite);
            _tmp_16 = _tmp_17 != 0;
            _item.setMessageIsInvite(_tmp_16);
            final boolean _tmp_18;
            final int _tmp_19;
            _tmp_19 = _cursor.getInt(_cursorIndexOfInviteLoad);
            _tmp_18 = _tmp_19 != 0;
            _item.setInviteLoad(_tmp_18);
            final String _tmp_20;
            _tmp_20 = _cursor.getString(_cursorIndexOfInviteCode);
            _item.setInviteCode(_tmp_20);
            final String _tmp_21;
            _tmp_21 = _cursor.getString(_cursorIndexOfAction);
            _item.setAction(__messageActionConverters.stringToObject(_tmp_21));
            final String _tmp_22;
            _tmp_22 = _cursor.getString(_cursorIndexOfVips);
            _item.setVips(__authorListConverters.stringToObject(_tmp_22));
            final Long _tmpBan_time;
            if (_cursor.isNull(_cursorIndexOfBanTime)) {
              _tmpBan_time = null;
            } else {
              _tmpBan_time = _cursor.getLong(_cursorIndexOfBanTime);
            }
            // Ban time is null when the column is NULL.
            _item.setBan_time(_tmpBan_time);
            final String _tmp_23;
            _tmp_23 = _cursor.getString(_cursorIndexOfEmbeds);
            _item.setEmbeds(__embedsConverters.stringToObject(_tmp_23));
            final String _tmp_24;
            _tmp_24 = _cursor.getString(_cursorIndexOfAttributes);
            _item.setAttributes(__attributesConverters.stringToObject(_tmp_24));
            _item.setAttachments(_tmpAttachments);
            // Items are appended newest first, following the SQL order.
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Releasing the query returns it to Room's pool once the cursor is closed.
          _statement.release();
        }
      }
    }, continuation);
  }
}
