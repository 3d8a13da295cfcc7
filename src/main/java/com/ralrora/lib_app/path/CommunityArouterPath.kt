/*
 * Route path strings for the community screens, all under the /community group; changing a string
 * changes which route it refers to.
 */
package com.ralrora.lib_app.path

object CommunityArouterPath {
    const val Main = "/community/main"

    const val Fragment_Detail = "/community/fragmentDetail"
    const val Activity_Detail = "/community/activityDetail"

    const val All_Search = "/community/AllCommunitySearchActivity"

    const val FileDownloadActivity = "/community/FileDownloadActivity"

    const val CommunityChannelVoiceSettingsActivity = "/community/CommunityChannelVoiceSettingsActivity"

    /**频道动态转发 */
    const val ForwordCommunityActivity = "/community/ForwordCommunityActivity"
}
