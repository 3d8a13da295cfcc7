/*
 * Declares a repository that adds nothing to what BaseRepository supplies.
 */
package com.ralrora.lib_model.community.model.respository

import com.ralrora.lib_http.base.BaseRepository

class InviteCodeRepository:BaseRepository() {
}
