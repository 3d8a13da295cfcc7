/*
 * Keeps the generic type ArrayList<MemberEntity> at runtime so Gson can deserialize into it.
 */
package com.ralrora.lib_im

import com.google.gson.reflect.TypeToken
import com.ralrora.lib_model.im.model.bean.MemberEntity
import java.util.ArrayList

class MemberListTypeToken:TypeToken<ArrayList<MemberEntity>>()
