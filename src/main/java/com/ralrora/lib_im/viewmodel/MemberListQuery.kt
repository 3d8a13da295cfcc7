/*
 * Hands the member lookup for the service id to messageHomeResp.
 */
package com.ralrora.lib_im.viewmodel

internal suspend fun ImViewModel.queryMembersList(serviceId: String) =
    messageHomeResp.getMembersList(serviceId)
