/*
 * Exposes account, settings, binding, feedback and content requests as suspend calls. Each builds
 * a call on UserRequest.service and passes it to executeResponseNews. The exception is the avatar
 * upload, which gets its call from FileRequest and goes through executeResponse typed as
 * FileCreateResult. No state is kept, so each method stands alone.
 */
package com.ralrora.lib_model.user.model.respository

import com.ralrora.lib_http.base.BaseRepository
import com.ralrora.lib_model.im.http.FileRequest
import com.ralrora.lib_model.im.model.bean.FileCreateResult
import com.ralrora.lib_model.user.http.UserRequest
import com.ralrora.lib_model.user.model.bean.UserSettingsBean
import java.io.File

class UserRepository : BaseRepository() {
    /**
     * All three parameters default to null, so a caller can name just the fields it sets; each
     * value, null included, is forwarded unchanged.
     */
    suspend fun updateUserInfo(nickname: String? = null, avatar: String? = null, sex: Int? = null) =
        executeResponseNews(
            UserRequest.service.updateUserInfo(nickname, avatar, sex)
        )

    suspend fun getUserInfo() = executeResponseNews(
        UserRequest.service.getUserInfo()
    )

    suspend fun getUserSettings() = executeResponseNews(
        UserRequest.service.getUserSettings()
    )

    suspend fun getUserAmount() = executeResponseNews(
        UserRequest.service.getUserAmount()
    )

    suspend fun getCancellation() = executeResponseNews(
        UserRequest.service.getCancellation()
    )

    suspend fun updateUserSettings(data: UserSettingsBean) = executeResponseNews(
        UserRequest.service.updateUserSettings(data)
    )

    /**
     * data may be null and is forwarded as is.
     */
    suspend fun updateUserStatus(data: String?) = executeResponseNews(
        UserRequest.service.updateUserStatus(data)
    )

    /**
     * bindQQ and bindWX take the same code argument and differ only in the service method called.
     */
    suspend fun bindQQ(code: String) = executeResponseNews(
        UserRequest.service.bindQQ(code)
    )

    suspend fun bindWX(code: String) = executeResponseNews(
        UserRequest.service.bindWX(code)
    )

    suspend fun getBindInfo() = executeResponseNews(
        UserRequest.service.getBindInfo()
    )

    /**
     * type is passed straight through to deleteBind without checks.
     */
    suspend fun deleteBind(type: String) = executeResponseNews(
        UserRequest.service.deleteBind(type)
    )

    /**
     * content and type are required; contact may be null and is forwarded as given.
     */
    suspend fun feedback(content: String, contact: String?, type: Int) = executeResponseNews(
        UserRequest.service.feedback(content, contact, type)
    )

    suspend fun checkUpdate() = executeResponseNews(
        UserRequest.service.checkUpdate()
    )

    suspend fun getEmojiIndex() = executeResponseNews(
        UserRequest.service.getEmojiIndex()
    )

    suspend fun getGift() = executeResponseNews(
        UserRequest.service.getGift()
    )

    suspend fun getSystemRec() = executeResponseNews(
        UserRequest.service.getSystemRec()
    )

    /**
     * Uploads an avatar image; the body carries code and message next to the files.
     */
    suspend fun uploadAvatar(file: File) = executeResponse<FileCreateResult>(
        FileRequest.uploadAvatar(file)
    )
}
