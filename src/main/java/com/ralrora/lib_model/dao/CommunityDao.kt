/*
 * Room DAO over tb_community_detail, which holds joined communities (is_joined 1) next to rows
 * with any other is_joined value. insertFor rebuilds only the joined set, so unjoined rows survive
 * a refresh, while deleteAll clears both kinds. Inserts replace any row whose primary key clashes,
 * and searchData and getData read across both kinds alike.
 */
package com.ralrora.lib_model.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean

/**
 * Community detail cache; rows with is_joined 1 are the communities the user has joined.
 */
@Dao
interface CommunityDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(data: List<CommunityServerDetailBean>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(data: CommunityServerDetailBean)

    @Delete
    suspend fun deleteData(data: CommunityServerDetailBean)

    @Update
    suspend fun updateData(data: CommunityServerDetailBean)

    /**
     * Replaces the joined communities with data in one transaction, so readers never see the list
     * half rebuilt.
     */
    @Transaction
    suspend fun insertFor(data: ArrayList<CommunityServerDetailBean>) {
        // Deleting first drops joined rows missing from data, which the REPLACE insert alone would
        // keep. It also means a row in data not marked joined escapes the next deleteMineAll.
        deleteMineAll()
        insertAll(data)
    }

    /**
     * Removes one community, whatever its joined flag.
     */
    @Query("DELETE FROM tb_community_detail where community_detail_server_id == :serverId")
    suspend fun delete(serverId: String)

    @Query("DELETE FROM tb_community_detail")
    suspend fun deleteAll()

    @Query("DELETE FROM tb_community_detail where community_detail_is_joined == 1")
    suspend fun deleteMineAll()

    @Query("SELECT * FROM tb_community_detail")
    suspend fun getDataAll(): List<CommunityServerDetailBean>

    /**
     * Uses the same filter as deleteMineAll, so it returns what insertFor last wrote plus any
     * joined rows inserted since.
     */
    @Query("SELECT * FROM tb_community_detail where community_detail_is_joined ==1")
    suspend fun getJoinedDataAll(): List<CommunityServerDetailBean>

    /**
     * Returns null when that server id has no cached row.
     */
    @Query("SELECT * FROM tb_community_detail where community_detail_server_id = :serverId")
    suspend fun getData(serverId: String): CommunityServerDetailBean?

    /**
     * keyword is matched with LIKE as given, so callers add the % wildcards.
     */
    @Query("SELECT * FROM tb_community_detail where community_detail_server_name like :keyword")
    suspend fun searchData(keyword: String): List<CommunityServerDetailBean>
}
