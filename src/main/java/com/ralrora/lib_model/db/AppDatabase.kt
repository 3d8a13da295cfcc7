package com.ralrora.lib_model.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.community.model.entity.CommunityListEntity
import com.ralrora.lib_model.community.model.entity.RecommendEntity
import com.ralrora.lib_model.dao.ChannelDao
import com.ralrora.lib_model.dao.ChannelMessageListDao
import com.ralrora.lib_model.dao.CommunityDao
import com.ralrora.lib_model.dao.FriendInfoDao
import com.ralrora.lib_model.dao.MessageChatListDao
import com.ralrora.lib_model.dao.RecommendDao
import com.ralrora.lib_model.dao.RemarkDao
import com.ralrora.lib_model.friend.model.bean.FriendInfoEntity
import com.ralrora.lib_model.im.model.bean.MessageChatListEntity
import com.ralrora.lib_model.im.model.bean.RemarkEntity

/**
 * Version 10 is the schema Room expects. Raising it means adding a Migration to buildDatabase, or
 * Room falls back to recreating all seven tables empty.
 */
@Database(entities = arrayOf(ChannelEntity::class, MessageChatListEntity::class, CommunityListEntity::class, RecommendEntity::class,ChannelMessageDataEntity::class, FriendInfoEntity::class, RemarkEntity::class), version = 10)
abstract class AppDatabase : RoomDatabase() {
    abstract fun channelDao(): ChannelDao
    abstract fun messageChatListDao(): MessageChatListDao
    abstract fun communityDao(): CommunityDao
    abstract fun recommendDao(): RecommendDao
    abstract fun channelMessageListDao(): ChannelMessageListDao
    abstract fun friendInfoListDao(): FriendInfoDao
    abstract fun remarkDao(): RemarkDao

    companion object {
        // For Singleton instantiation
        @Volatile private var INSTANCE: AppDatabase? = null

        /**
         * Each migration only adds nullable TEXT columns, so existing rows keep their data and
         * read null in the new fields.
         */
        val MIGRATION_4_5: Migration = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE tb_channel_message add column message_action TEXT")
            }
        }

        /**
         * Changes two tables in one step. Both columns must exist to match the version 6 schema.
         */
        val MIGRATION_5_6: Migration = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE tb_community_detail add column community_detail_short_id TEXT")
                database.execSQL("ALTER TABLE tb_channel add column channel_short_id TEXT")
            }
        }

        val MIGRATION_6_7: Migration = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE tb_remark_list add column tb_remark_first_short TEXT")
            }
        }

        /**
         * Adds six columns to tb_channel_message. Room checks the resulting schema against the
         * entity, so these names must match ChannelMessageDataEntity's column names.
         */
        val MIGRATION_7_8: Migration = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE tb_channel_message add column message_vips TEXT")
                database.execSQL("ALTER TABLE tb_channel_message add column message_ban_time TEXT")
                database.execSQL("ALTER TABLE tb_channel_message add column message_attachments_md5 TEXT")
                database.execSQL("ALTER TABLE tb_channel_message add column message_attachments_tpe TEXT")
                database.execSQL("ALTER TABLE tb_channel_message add column message_embeds TEXT")
                database.execSQL("ALTER TABLE tb_channel_message add column message_attributes TEXT")
            }
        }

        /**
         * Double-checked locking: the first read avoids taking the lock, and the second check
         * inside synchronized stops two threads from each building a database. The context is used
         * only by the first call that builds the instance; contexts passed later are ignored.
         */
        fun getInstance(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: buildDatabase(context).also {
                    INSTANCE = it
                }
            }
        }

        private fun buildDatabase(context: Context): AppDatabase {
            // The upgrade path must run unbroken to version 10. A device on version 7 finds 7→8
            // but no step to 10, so fallbackToDestructiveMigration drops and recreates the tables,
            // and the stored rows are lost. Renaming the file opens a new empty database.
            return Room.databaseBuilder(context, AppDatabase::class.java, "wefun.db")
                    .addMigrations(MIGRATION_4_5)
                    .addMigrations(MIGRATION_5_6)
                    .addMigrations(MIGRATION_6_7)
                    .addMigrations(MIGRATION_7_8)
                    .fallbackToDestructiveMigration()
                    .build()
        }
    }
}
