/*
 * Returns the gift list result from the view model's userRepository.
 */
package com.ralrora.module_message.viewmodel

/**
 * 获取礼物列表
 */
internal class GetGiftResultAction(private val model: MessageHomeViewModel) {
    suspend operator fun invoke() = model.userRepository.getGift()

}
