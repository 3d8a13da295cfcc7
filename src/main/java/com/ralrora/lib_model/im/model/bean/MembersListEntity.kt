/*
 * Groups a list of members under one string key.
 */
package com.ralrora.lib_model.im.model.bean

//排序之后的英文索引成员列表的实体
data class MembersListEntity(
    val group:String,
    val members: List<MemberEntity>?
){

    /**
     * Equal when group matches and members match element by element, which compares each member by
     * _id only.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is MembersListEntity) {
            if (this.group == other.group && this.members == other.members){
                return true
            }
        }
        return false
    }
}
