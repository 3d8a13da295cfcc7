/*
 * Fetches one recommendation page from recommendResp by row and page.
 */
package com.ralrora.module_community.viewmodel

suspend fun CommunityHomeViewModel.fetchRecommendPage(row: Int, page: Int) = recommendResp.getRecommendListPage(row, page)
