/*
 * Declares the suspending Room queries for cached chat rows keyed by chat_id;
 * MessageChatListDao_Impl implements them.
 */
package com.ralrora.lib_model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ralrora.lib_model.message.model.bean.ChatDataEntity

/**
 * Conversation list cache in tb_chat_data, one row per chat.
 */
@Dao
interface MessageChatListDao {
    @Query("SELECT * FROM tb_chat_data")
    suspend fun getChatDataAll(): List<ChatDataEntity>?

    /**
     * Saves the chat as it is now: REPLACE inserts a chat not stored yet and overwrites a stored
     * one, so the first save of a new chat is kept too.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateData(data: ChatDataEntity)

    /**
     * Deleting an id that is not stored removes nothing and does not throw.
     */
    @Query("DELETE FROM tb_chat_data where chat_id = :chatId")
    suspend fun deleteData(chatId: String)

    @Query("DELETE FROM tb_chat_data")
    suspend fun deleteAll()
}
