/*
 * Passes the member query unchanged to roleRepository and returns its result.
 */
package com.ralrora.module_community.viewmodel

suspend fun ChannelViewModel.fetchMemberList(
    serviceId: String, name: String, mMemberPage: Int, roleId: String, time: String
) = roleRepository.getChannelMemberList(serviceId, name, mMemberPage, roleId, time)
