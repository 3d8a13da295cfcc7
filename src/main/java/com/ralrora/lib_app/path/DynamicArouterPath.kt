/*
 * Route path strings for the dynamic screens, all under the /dynamic group.
 */
package com.ralrora.lib_app.path

object DynamicArouterPath {
    const val Main = "/dynamic/main"
    const val ReleaseVideoActivity = "/dynamic/ReleaseVideoActivity"
    const val SelectVideoImgActivity = "/dynamic/SelectVideoImgActivity"
    /**
     * Same constant name as in CommunityArouterPath but a different path, so the imported object
     * decides which screen is meant.
     */
    const val ForwordCommunityActivity = "/dynamic/ForwordCommunityActivity"

    const val VideoDetailActivity = "/dynamic/VideoDetailActivity"

    /**
     * Unlike the Activity-named routes here, this one names a Fragment.
     */
    const val DynamicCommunityListFragment = "/dynamic/DynamicCommunityListFragment"
    const val DynamicTextImgDetailActivity = "/dynamic/DynamicTextImgDetailActivity"

    const val DynamicHistoryActivity = "/dynamic/DynamicHistoryActivity"
    const val DynamicCollectActivity = "/dynamic/DynamicCollectActivity"

    const val DynamicSearchActivity = "/dynamic/DynamicSearchActivity"

    const val DynamicMineActivity = "/dynamic/DynamicMineActivity"
    const val DynamicOtherActivity = "/dynamic/DynamicOtherActivity"

    const val DynamicReleaseTextAndImgActivity = "/dynamic/DynamicReleaseTextAndImgActivity"

    const val NewsLabelSelectActivity = "/dynamic/NewsLabelSelectActivity"
}
