/*
 * Captures the generic ArrayList<MemberEntity> type so that Gson can deserialize member lists.
 */
package com.ralrora.lib_im.voice

import com.google.gson.reflect.TypeToken
import com.ralrora.lib_model.im.model.bean.MemberEntity

class MemberListTypeToken :
    TypeToken<ArrayList<MemberEntity>>() {}
