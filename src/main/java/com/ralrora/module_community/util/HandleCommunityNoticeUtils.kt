/*
 * Decides whether a channel message should raise a community notice, and rewrites its content into
 * a short preview line. getCommunityData works on a copy of the message. It takes the notice level
 * from the per-channel override and falls back to the community settings. It then calls
 * handleContent, which checks for mentions of the logged-in user or their roles. handleContent
 * sets content to "nickname@我", an image or system label, or the text with <@id> and <@&name>
 * markers turned into nicknames and role descriptions. A null result means no notice should be
 * shown.
 */
package com.ralrora.module_community.util

import android.text.SpannableString
import android.text.SpannableStringBuilder
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.common.bean.RoleBean
import com.ralrora.lib_model.common.bean.user.Author
import com.ralrora.lib_model.common.bean.user.LoginUserBean
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import java.util.regex.Pattern

object HandleCommunityNoticeUtils {

    fun getCommunityData(data: ChannelMessageDataEntity, result: CommunityServerDetailBean): ChannelMessageDataEntity? {
        // Every content and serverName change below is made on the result of copy(), not on the
        // data argument.
        val entity = data.copy()
        // With no settings the copy comes back with its original content and without serverName
        // set.
        val settings = result.settings ?: return entity
        entity.serverName = result.server_name ?: "社区"

        val channelsOverwrite = settings.channels_overwrite
        val map = channelsOverwrite?.get(entity.channel_id)

        // This is the override for this channel only. It is null when there is no overrides map or
        // the channel has no entry.
        var messageNotice = map?.get("message_notice")
        //是否@所有人
        val is_mute_everyone = settings.is_mute_everyone == 1
        // With no override, is_mute == 1 suppresses the notice entirely. An override of "3" means
        // follow the community. For example, an override of "3" with settings.message_notice 1
        // resolves to "1".
        if (messageNotice.isNullOrEmpty()) {
            if (settings.is_mute == 1){
                return null
            }else{
                messageNotice = settings.message_notice.toString()
            }
        } else if (messageNotice == "3")
            messageNotice = settings.message_notice.toString()

        // Runs before the decision so content is rewritten in every branch; the @everyone branch
        // then overwrites it again.
        val handleContent = handleContent(entity, result)
        //0，全部提醒；1，仅@我时提醒；2，不提醒；3，跟随社区设置
        return if (entity.notice_everyone && is_mute_everyone) {//@所有人
            entity.apply {
                content = author?.nickname + ":@全体成员"
            }
        } else
            when (messageNotice) {
                "0" -> entity
                "1" -> if (handleContent) entity else null
                "2" -> null
                else -> null
            }

    }

    //处理消息内容，是否@我
    private fun handleContent(messageBean: ChannelMessageDataEntity, result: CommunityServerDetailBean): Boolean {
        val loginuserbean = UserSpUtils.getLoginUserBean()
        // Type "0" is handled as text, "1" as an image, and any other type as a system message.
        if (messageBean.type == "0") {
            val atUser = handleAitString(messageBean.notices, messageBean.content, loginuserbean)   //是否@用户

            if (atUser) {
                messageBean.content = messageBean.author?.nickname + "@我"
                return true
            } else {

                // Only reached when the user was not mentioned directly. Role ids come from the
                // community's vip_info.
                val handleRoleAitString = handleRoleAitString(result.vip_info?.roles, messageBean.content)   //是否@角色

                if (handleRoleAitString) {
                    messageBean.content = messageBean.author?.nickname + "@我"
                    return true
                } else {
                    // The preview keeps the text, with every known mention replaced by a readable
                    // name.
                    messageBean.content = messageBean.author?.nickname + ":" + handleAit(messageBean,result)
                    return false
                }
            }
        } else {
            if (messageBean.type == "1") {
                messageBean.content = messageBean.author?.nickname + ":[图片]"
            } else {
                messageBean.content = messageBean.author?.nickname + ":系统消息"
            }
        }
        return false

    }
    /**
     * 处理@消息以及角色
     */
    private fun handleAit(messageBean: ChannelMessageDataEntity, result: CommunityServerDetailBean): String {
        //用正则匹配@的消息,以及角色,并且换成@昵称的文字

        val matchString = matchAitString(messageBean.notices, messageBean.content ?: "")

        // User mentions are resolved first, then role markers are resolved on the already
        // rewritten string.
        val matchRoleString = matchRoleAitString(matchString, result)

        return matchRoleString
    }

    private fun handleRoleAitString(role: ArrayList<String>?, content: String?): Boolean {

        // With no roles the user cannot be role-mentioned, so the content is not scanned.
        if (role == null || role.isEmpty()) return false

        if (content.isNullOrEmpty()) {
            return false
        }
        // Ids are exactly 19 digits and every match is compared. substring(3, length - 1)
        // strips "<@&" and ">", e.g. "<@&1234567890123456789>" gives the 19 digits.
        val regex = "\\<@&([0-9]{19})\\>"
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(content)
        while (matcher.find()) {
            val group = matcher.group()
            val vipId = group.substring(3, group.length - 1)
            // True as soon as any matched role id equals one of the listed roles.
            for (i in role.indices) {
                if (role[i] == vipId) {
                    return true
                }
            }
        }
        return false
    }

    private fun handleAitString(author: List<Author>?, content: String?, userBean: LoginUserBean): Boolean {
        // 匹配@的正则表达式
        if (content.isNullOrEmpty()) {
            return false
        }
        // This matches "<@" plus exactly 19 digits plus ">". substring(2, length - 1) leaves the
        // 19 digits, and role markers "<@&…>" never match because "&" is not a digit.
        val regex = "\\<@([0-9]{19})\\>"
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(content)
        while (matcher.find()) {
            val group = matcher.group()
            val vipId = group.substring(2, group.length - 1)
            // A match in the content still gives false when the notices list is null or empty.
            if (author == null || author.isEmpty()) {
                return false
            }
            // Gives true when any matched id equals the logged-in user's vip_id and the notices
            // list is non-empty.
            for (i in author.indices) {
                if (userBean.vip_id == vipId) {
                    return true
                }
            }
        }

        return false
    }

    private fun matchAitString(author: List<Author>?, content: String): String {

        if (content.isEmpty()) {
            return content
        }
        var tempString = content

        if (author == null || author.isEmpty()) {
            return tempString
        }

        for (i in author.indices) {
            // The pattern is built from the raw _id and is not quoted.
            val patternqq = "<@" + author[i]._id + ">"

            val pq = Pattern.compile(patternqq)
            val matchqq = pq.matcher(tempString)
            // Only the first occurrence per author is replaced. For example, "hi <@5>" with author
            // _id 5 and nickname Bob becomes "hi  @Bob ".
            if (matchqq.find()) {
                // 找到的<@id>替换成@nickname
                tempString = addAit(author[i], matchqq.start(), matchqq.end(), tempString)
            }
        }

        return tempString
    }

    private fun addAit(content: Author, startPosition: Int, endPosition: Int, data: String): String {
        val stringBuilder = SpannableStringBuilder(data)

        // The nickname is padded with a space on each side so it stays apart from the surrounding
        // text.
        val content = SpannableString(" @" + content.nickname + " ")
        try {

            stringBuilder.replace(startPosition, endPosition, content)

        } catch (e: Exception) {
            // If the replace throws, the string comes back unchanged.
            return stringBuilder.toString()
        }

        return stringBuilder.toString()
    }

    private fun matchRoleAitString(content: String, result: CommunityServerDetailBean): String {
        var temp = content

        // With no role_list the text is returned unchanged.
        val roleList = result.role_list ?: return temp
        for (i in roleList) {
            // Role markers are matched by role name, not by id. Pattern.quote makes any special
            // characters in the name match literally.
            val roleName = "<@&" + i.name + ">"

            val pq = Pattern.compile(Pattern.quote(roleName))
            val matchqq = pq.matcher(temp)
            // Only the first occurrence of each role marker is replaced.
            if (matchqq.find()) {
                // 找到的角色标记替换成角色描述
                temp = addRole(i, matchqq.start(), matchqq.end(), temp)
            }
        }
        return temp
    }
    private fun addRole(content: RoleBean, startPosition: Int, endPosition: Int, data: String): String {
        val stringBuilder = SpannableStringBuilder(data)

        val roleDesc = content.description ?: ""
        // "@" is not added twice: "admins" gives " @admins ", and "@admins" gives " @admins ".
        val result = if (roleDesc.contains("@")) {
            SpannableString(" $roleDesc ")
        } else {
            SpannableString(" @$roleDesc ")
        }
        stringBuilder.replace(startPosition, endPosition, result)

        return stringBuilder.toString()
    }

}
