/*
 * Returns the adverts request result from the view model's messageHomeResp.
 */
package com.ralrora.module_message.viewmodel

/**
 * 广告
 */
internal class GetAdvertsResultAction(private val model: MessageHomeViewModel) {
    suspend operator fun invoke() = model.messageHomeResp.getAdverts()

}
