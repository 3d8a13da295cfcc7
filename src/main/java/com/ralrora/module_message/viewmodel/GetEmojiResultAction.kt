/*
 * Returns the emoji index result from the view model's userRepository.
 */
package com.ralrora.module_message.viewmodel

/**
 * 获取表情列表
 */
internal class GetEmojiResultAction(private val model: MessageHomeViewModel) {
    suspend operator fun invoke() = model.userRepository.getEmojiIndex()

}
