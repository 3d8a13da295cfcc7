package com.ralrora.host

import com.ralrora.host.StandInServer.ApiError
import com.ralrora.host.StandInServer.Raw
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

/** The feed's state: system tags, the tags each account chose, posts with likes, favourites and comments, follows. */
class DynamicState {
    class Tag(val id: String, val name: String, val pic: String)

    class Reply(val id: String, val commentId: String, val replyTo: Reply?, val author: ServerState.Account, val content: String) {
        val time: String = now()
        val likes = LinkedHashSet<String>()
    }

    class Comment(val id: String, val post: Post, val author: ServerState.Account, val content: String) {
        val time: String = now()
        val likes = LinkedHashSet<String>()
        val replies = mutableListOf<Reply>()
        /** Pinned and featured by the post's author. */
        var top = false
        var precision = false
    }

    class Post(val id: String, val author: ServerState.Account, val type: String, val title: String?, val content: String?,
               val description: String?, val images: List<String>, val tags: List<String>, val channelId: String?) {
        val time: String = now()
        val seq = System.nanoTime()
        val likes = LinkedHashSet<String>()
        val favourites = LinkedHashSet<String>()
        val comments = mutableListOf<Comment>()
        var views = 0
        /** A video post's video (a key of DynamicState.videos), its size in bytes and length in ms as released. */
        var videoId: String? = null
        var videoSize = 0L
        var videoTime = 0L
        /** In its channel: when it was pinned (0: not pinned) and whether it is featured. */
        var pinnedAt = 0L
        var featured = false
    }

    /** A tip: who gave how much to which post. */
    class Tip(val from: String, val postId: String, val amount: Int)

    private var nextId = 1
    fun newId(): String = (nextId++).toString()

    /** The tags the app offers to choose from (the server's configuration). */
    val systemTags = mutableListOf(
        Tag("t1", "游戏", ""), Tag("t2", "音乐", ""), Tag("t3", "动漫", ""),
        Tag("t4", "美食", ""), Tag("t5", "旅行", ""), Tag("t6", "电影", ""))

    /** Tags chosen by each account (vip id -> tag ids). */
    val chosenTags = HashMap<String, MutableList<String>>()

    val posts = LinkedHashMap<String, Post>()

    /** Follows between accounts: follower vip id -> followed vip ids. */
    val follows = HashMap<String, LinkedHashSet<String>>()

    /** Unpublished drafts of each account (vip id -> draft titles). */
    val drafts = HashMap<String, MutableList<String>>()

    val tips = mutableListOf<Tip>()

    /** Video and image uploads for new posts (DynamicReleaseApi). */
    val vod = VodState()

    fun following(vipId: String): LinkedHashSet<String> = follows.getOrPut(vipId) { LinkedHashSet() }

    fun publish(author: ServerState.Account, type: String, title: String?, content: String?, images: List<String>,
                tags: List<String>, description: String? = null, channelId: String? = null): Post =
        Post(newId(), author, type, title, content, description, images, tags, channelId).also { posts[it.id] = it }

    // -- the detail screens: comment reports, viewing history, videos --
    /** A report of a comment (or of one of its replies) with the reason given. */
    class Report(val from: String, val commentId: String, val replyId: String?, val reason: String, val reasonType: String)

    val reports = mutableListOf<Report>()

    /** The posts each account opened (vip id -> post id -> when, the latest last). */
    val history = HashMap<String, LinkedHashMap<String, String>>()

    /** Playable videos: video id -> the URL it plays from (the VOD upload end adds each video whose file arrived). */
    val videos = LinkedHashMap<String, String>()

    fun viewed(vipId: String, post: Post) {
        history.getOrPut(vipId) { LinkedHashMap() }.apply { remove(post.id); put(post.id, now()) }
    }

    companion object {
        fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
    }
}

/** The stand-in server's feed endpoints (lib_model's DynamicService): tags, feeds, likes, follows, posts, comments, tips. */
object DynamicApi {
    fun register(server: StandInServer) {
        val st = { server.state.dynamic }

        server.route("GET", "/v2/circle/tags") { call ->
            val me = call.me()
            val chosen = st().chosenTags[me.vipId].orEmpty()
            mapOf("tags" to st().systemTags.map { tag(it) },
                "vip_tags" to st().systemTags.filter { it.id in chosen }.map { tag(it) })
        }
        server.route("POST", "/v2/circle/tags") { call ->
            val me = call.me()
            val list = call.json?.takeIf { it.isJsonArray }?.asJsonArray ?: throw ApiError(422, "缺少标签")
            val ids = list.map { it.asJsonObject.get("tag_id").asString }
            val known = st().systemTags.map { it.id }.toSet()
            if (ids.any { it !in known }) throw ApiError(4101, "标签不存在")
            st().chosenTags[me.vipId] = ids.distinct().toMutableList()
            emptyMap<String, Any>()
        }

        server.route("GET", "/v2/circle/channel/{channel_id}") { call ->
            val me = call.me()
            // pinned posts first (the latest pin first), then the newest
            val list = page(call, st().posts.values.filter { it.channelId == call.vars[0] }
                .sortedWith(compareByDescending<DynamicState.Post> { it.pinnedAt }.thenByDescending { it.seq }), me, server)
            list + ("data" to (list["data"] as List<*>).map { e -> (e as Map<*, *>).let { val p = st().posts[it["_id"]]!!; mapOf("_id" to it["_id"], "channel_id" to call.vars[0],
                "circle" to it, "circle_id" to it["_id"], "create_datetime" to it["create_datetime"], "is_precision" to flag(p.featured).toString(),
                "is_top" to flag(p.pinnedAt > 0).toString(), "title" to (it["title"] ?: ""), "vip_id" to it["vip_id"]) } })
        }
        // a channel's post (its message id is the post's): pinned and featured by the community's owner or a holder of manage_news
        // (CommunityState.perms); deleted by them, a holder of a delete right, or its author
        fun channelPost(call: StandInServer.Call, delete: Boolean): DynamicState.Post {
            val me = call.me()
            val post = post(server, call.vars[0])
            val c = server.state.community.communities.values.firstOrNull { c -> c.channels.any { it.id == post.channelId } } ?: throw ApiError(404, "动态不存在")
            val perms = server.state.community.perms(c, me)
            val may = c.owner === me || "manage_news" in perms ||
                delete && (post.author === me || "delete_message" in perms || "channel_delete_message" in perms)
            return if (may) post else throw ApiError(403, "无权操作")
        }
        for (method in listOf("POST", "DELETE")) {
            server.route(method, "/v2/circle/channel/{message_id}/top") { call ->
                channelPost(call, false).pinnedAt = if (method == "POST") System.nanoTime() else 0L
                emptyMap<String, Any>()
            }
            server.route(method, "/v2/circle/channel/{message_id}/precision") { call ->
                channelPost(call, false).featured = method == "POST"
                emptyMap<String, Any>()
            }
        }
        server.route("DELETE", "/v2/circle/channel/{message_id}") { call ->
            st().posts.remove(channelPost(call, true).id)
            emptyMap<String, Any>()
        }
        server.route("GET", "/v2/circle/news/hot") { call ->
            val me = call.me()
            page(call, st().posts.values.sortedWith(compareByDescending<DynamicState.Post> { it.likes.size }.thenByDescending { it.seq }), me, server)
        }
        server.route("GET", "/v2/circle/news/rec") { call ->
            val me = call.me()
            val chosen = st().chosenTags[me.vipId].orEmpty()
            val all = st().posts.values.filter { it.author !== me }
            val list = if (chosen.isEmpty()) all else all.filter { p -> p.tags.any { it in chosen } }
            page(call, list.sortedByDescending { it.seq }, me, server)
        }
        server.route("GET", "/v2/circle/news/follow") { call ->
            val me = call.me()
            val followed = st().following(me.vipId)
            page(call, st().posts.values.filter { it.author.vipId in followed }.sortedByDescending { it.seq }, me, server)
        }
        server.route("GET", "/v2/circle/news/my") { call ->
            val me = call.me()
            page(call, st().posts.values.filter { it.author === me }.sortedByDescending { it.seq }, me, server)
        }
        server.route("GET", "/v2/circle/user/{user_id}/news") { call ->
            val me = call.me()
            page(call, st().posts.values.filter { it.author.vipId == call.vars[0] }.sortedByDescending { it.seq }, me, server)
        }
        // videos recommended by tag (before {news_id}, which would take the path); answered without the envelope's
        // data: the page's fields stand beside code and message
        server.route("GET", "/v2/circle/news/rec-tags") { call ->
            val me = call.me()
            val tags = call.field("tag_ids").split(",").filter { it.isNotEmpty() }
            val type = call.fields["type"] ?: "2"
            val list = st().posts.values.filter { p -> p.type == type && p.tags.any { it in tags } }.sortedByDescending { it.seq }
            Raw(mapOf("code" to 0) + page(call, list, me, server))
        }
        // search (before {news_id}): posts whose title, text or description holds the name; type "" means any type
        server.route("GET", "/v2/circle/news/search") { call ->
            val me = call.me()
            val name = call.field("name")
            val type = call.fields["type"].orEmpty()
            page(call, st().posts.values.filter { p -> (type.isEmpty() || p.type == type) &&
                listOf(p.title, p.content, p.description).any { it?.contains(name, true) == true } }.sortedByDescending { it.seq }, me, server)
        }
        // the home search's recommended posts (UserService.getSystemRec): the newest posts of others
        server.route("GET", "/v2/circle/news/sys-rec") { call ->
            val me = call.me()
            st().posts.values.filter { it.author !== me }.sortedByDescending { it.seq }.take(5).map { entity(it, me, server) }
        }
        // a post's detail; read without a sign-in too by the detail page (index.html's detail_h5 route)
        server.route("GET", "/v2/circle/news/{news_id}") { call ->
            val me = call.user
            val post = post(server, call.vars[0])
            post.views++
            me?.let { st().viewed(it.vipId, post) }
            entity(post, me, server)
        }
        server.route("POST", "/v2/circle/news/status") { call ->
            val me = call.me()
            val post = post(server, call.field("circle_id"))
            st().viewed(me.vipId, post)
            mapOf("is_favorite" to flag(me.vipId in post.favourites), "is_like" to flag(me.vipId in post.likes),
                "is_follow" to flag(post.author.vipId in st().following(me.vipId)))
        }
        server.route("GET", "/v2/circle/drafts/count") { call -> mapOf("count" to st().drafts[call.me().vipId].orEmpty().size) }

        server.route("POST", "/v2/circle/op/zan") { call ->
            val me = call.me()
            val post = post(server, call.field("circle_id"))
            val liked = if (me.vipId in post.likes) { post.likes.remove(me.vipId); false } else post.likes.add(me.vipId)
            mapOf("status" to if (liked) "like_success" else "like_cancel", "position" to 0)
        }
        server.route("POST", "/v2/circle/op") { call ->
            val me = call.me()
            val post = post(server, call.field("circle_id"))
            val fav = if (me.vipId in post.favourites) { post.favourites.remove(me.vipId); false } else post.favourites.add(me.vipId)
            mapOf("status" to if (fav) "fav_success" else "fav_cancel", "position" to 0)
        }
        server.route("POST", "/v2/circle/op/follow") { call ->
            val me = call.me()
            val target = account(server, call.field("follow_id"))
            if (target === me) throw ApiError(4102, "不能关注自己")
            val mine = st().following(me.vipId)
            val followed = if (target.vipId in mine) { mine.remove(target.vipId); false } else mine.add(target.vipId)
            mapOf("status" to if (followed) "follow_success" else "follow_cancel", "position" to 0)
        }
        server.route("POST", "/v2/circle/user/is-follow") { call ->
            val me = call.me()
            mapOf("is_follow" to flag(call.field("follow_id") in st().following(me.vipId)))
        }
        server.route("POST", "/v2/circle/user/zan-list") { call ->
            call.me()
            // circle_type 3: the likers of a comment
            val likes = if (call.fields["circle_type"] == "3") comment(server, call.field("circle_id")).likes else post(server, call.field("circle_id")).likes
            likes.mapNotNull { v -> server.state.accounts.values.firstOrNull { it.vipId == v } }.map { author(it) }
        }

        server.route("POST", "/v2/circle/news") { call ->
            val me = call.me()
            val type = call.field("type")
            val tags = call.field("tags").split(",").map { it.trim() }.filter { it.isNotEmpty() }
            if (tags.isEmpty()) throw ApiError(4103, "请选择标签")
            val images = call.field("images").split(",").map { it.trim() }.filter { it.isNotEmpty() }
            val content = call.fields["content"]
            if (type == "1" && content.isNullOrBlank() && images.isEmpty()) throw ApiError(4104, "内容不能为空")
            // a video post names the video its author announced (getUploadVideoToken) and uploaded to the VOD end
            val videoId = call.fields["video_id"]?.takeIf { it.isNotEmpty() }
            if (type == "2" && st().vod.videos[videoId]?.takeIf { it.owner === me }?.file == null) throw ApiError(4105, "视频未上传")
            st().publish(me, type, call.fields["title"], content, images, tags, call.fields["description"],
                call.fields["channel_id"]?.takeIf { it.isNotEmpty() }).apply {
                this.videoId = videoId
                videoSize = call.fields["video_size"]?.toLongOrNull() ?: 0
                videoTime = call.fields["video_time"]?.toLongOrNull() ?: 0
            }
            emptyMap<String, Any>()
        }
        server.route("DELETE", "/v2/circle/news/{circle_id}") { call ->
            val me = call.me()
            val post = post(server, call.vars[0])
            if (post.author !== me) throw ApiError(403, "无权删除")
            st().posts.remove(post.id)
            emptyMap<String, Any>()
        }

        server.route("POST", "/v2/circle/news/tipping") { call ->
            val me = call.me()
            val post = post(server, call.field("id"))
            val amount = call.field("amount").toIntOrNull() ?: throw ApiError(422, "金额不正确")
            if (amount <= 0) throw ApiError(4105, "金额不正确")
            if (post.author === me) throw ApiError(4106, "不能打赏自己")
            if (amount > me.coins) throw ApiError(4107, "余额不足")
            me.coins -= amount
            post.author.coins += amount
            st().tips += DynamicState.Tip(me.vipId, post.id, amount)
            emptyMap<String, Any>()
        }

        // forwarding a post: to a friend's private chat (vip_id), else to a group chat or a community text channel
        // (channel_id), as a message of the chat with the post as its embed, sent and pushed live as MessageApi sends one
        server.route("POST", "/v2/circle/news/{news_id}/transfer") { call ->
            val me = call.me()
            val post = post(server, call.vars[0])
            val chats = server.state.messages
            val channel = call.fields["vip_id"]?.takeIf { it.isNotEmpty() }?.let { chats.privateChat(me, account(server, it)) }
                ?: chats.channel(call.fields["channel_id"]?.takeIf { it.isNotEmpty() } ?: throw ApiError(422, "缺少参数 channel_id"))
            channel.member(me) ?: throw ApiError(403, "不在该会话中")
            val embed = mapOf("type" to "dynamic", "title" to (post.title ?: post.content), "description" to (post.description ?: post.content),
                "url" to server.url + "v2/circle/news/" + post.id,
                "thumbnail" to post.images.firstOrNull()?.let { mapOf("url" to if ("://" in it) it else server.url.trimEnd('/') + it, "width" to 0, "height" to 0) })
            MessageApi.deliver(server, MessageState.Message(chats.newId(), channel, me, "0", call.fields["content"].orEmpty(), null, chats.now(), embeds = listOf(embed)))
        }

        server.route("GET", "/v2/circle/comments/{comment_id}/replies") { call ->
            val me = call.me()
            val comment = comment(server, call.vars[0])
            val rows = (call.fields["row"]?.toIntOrNull() ?: 20).coerceAtLeast(1)
            val page = (call.fields["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
            val list = comment.replies.drop((page - 1) * rows).take(rows).map { reply(it, me) }
            mapOf("data" to list, "count" to comment.replies.size)
        }
        server.route("GET", "/v2/circle/comments/{circle_id}") { call ->
            val me = call.me()
            val post = post(server, call.vars[0])
            val rows = (call.fields["row"]?.toIntOrNull() ?: 20).coerceAtLeast(1)
            val page = (call.fields["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
            val list = post.comments.reversed().sortedByDescending { it.top }.drop((page - 1) * rows).take(rows).map { comment(it, me) }
            mapOf("data" to list, "count" to post.comments.size)
        }
        server.route("POST", "/v2/circle/comments") { call ->
            val me = call.me()
            val post = post(server, call.field("circle_id"))
            val content = call.field("content")
            if (content.isBlank()) throw ApiError(4108, "评论内容不能为空")
            post.comments += DynamicState.Comment(st().newId(), post, me, content)
            emptyMap<String, Any>()
        }
        server.route("POST", "/v2/circle/comments/reply") { call ->
            val me = call.me()
            val comment = comment(server, call.field("comment_id"))
            val content = call.field("content")
            if (content.isBlank()) throw ApiError(4108, "评论内容不能为空")
            val to = call.fields["reply_comment_id"]?.takeIf { it.isNotEmpty() }?.let { id ->
                comment.replies.firstOrNull { it.id == id } ?: throw ApiError(404, "回复不存在")
            }
            comment.replies += DynamicState.Reply(st().newId(), comment.id, to, me, content)
            emptyMap<String, Any>()
        }
        server.route("POST", "/v2/circle/comments/like-status") { call ->
            val me = call.me()
            val ids = call.json?.asJsonObject?.getAsJsonArray("like_ids")?.map { it.asString }.orEmpty()
            val all = st().posts.values.flatMap { it.comments }
            ids.associateWith { id ->
                val c = all.firstOrNull { it.id == id }
                val r = all.flatMap { it.replies }.firstOrNull { it.id == id }
                flag((c?.likes ?: r?.likes ?: st().posts[id]?.likes)?.contains(me.vipId) == true)
            }
        }
        server.route("POST", "/v2/circle/comments/{comment_id}/like") { call ->
            val me = call.me()
            likes(server, call)?.add(me.vipId)
            emptyMap<String, Any>()
        }
        server.route("DELETE", "/v2/circle/comments/{comment_id}/like") { call ->
            val me = call.me()
            likes(server, call)?.remove(me.vipId)
            emptyMap<String, Any>()
        }
        server.route("DELETE", "/v2/circle/comments/{comment_id}") { call ->
            val me = call.me()
            val comment = comment(server, call.vars[0])
            val replyId = call.fields["reply_comment_id"]?.takeIf { it.isNotEmpty() }
            if (replyId == null) {
                if (comment.author !== me && comment.post.author !== me) throw ApiError(403, "无权删除")
                comment.post.comments.remove(comment)
            } else {
                val reply = comment.replies.firstOrNull { it.id == replyId } ?: throw ApiError(404, "回复不存在")
                if (reply.author !== me && comment.post.author !== me) throw ApiError(403, "无权删除")
                comment.replies.remove(reply)
            }
            emptyMap<String, Any>()
        }

        // -- what others did to my posts and comments: their comments and replies, and likes per post/comment --
        server.route("GET", "/v2/circle/user/comment-me") { call ->
            val me = call.me()
            val got = st().posts.values.flatMap { it.comments }.flatMap { c ->
                listOf(Triple(c, null as DynamicState.Reply?, c.post.author === me)) + c.replies.map { Triple(c, it, (it.replyTo?.author ?: c.author) === me) }
            }.filter { (c, r, mine) -> mine && (r?.author ?: c.author) !== me }.reversed()
            paged(call, got.map { (c, r, _) -> mapOf("_id" to (r?.id ?: c.id), "circle" to entity(c.post, me, server), "circle_type" to c.post.type,
                "content" to (r?.content ?: c.content), "create_datetime" to (r?.time ?: c.time), "reply_author" to author(r?.author ?: c.author),
                "reply_for" to mapOf("comment_id" to c.id, "reply_comment_id" to r?.id, "content" to r?.let { it.replyTo?.content ?: c.content },
                    "author" to r?.let { author(it.replyTo?.author ?: c.author) })) })
        }
        server.route("GET", "/v2/circle/user/like-me") { call ->
            val me = call.me()
            fun row(id: String, p: DynamicState.Post, likes: Set<String>, c: DynamicState.Comment?) = likes.filter { it != me.vipId }.takeIf { it.isNotEmpty() }?.let { l ->
                mapOf("_id" to id, "circle_id" to p.id, "circle_type" to p.type, "create_datetime" to (c?.time ?: p.time), "like_cnt" to l.size.toString(),
                    "like_id" to id, "like_vip_info" to l.map { v -> author(account(server, v)) }, "update_datetime" to (c?.time ?: p.time), "vip_id" to me.vipId,
                    "info" to mapOf("circle_info" to entity(p, me, server), "comment_info" to c?.let { listOf(comment(it, me)) }, "reply_info" to null)) }
            val posts = st().posts.values.filter { it.author === me }.mapNotNull { row(it.id, it, it.likes, null) }
            val comments = st().posts.values.flatMap { it.comments }.filter { it.author === me }.mapNotNull { row(it.id, it.post, it.likes, it) }
            paged(call, (posts + comments).reversed())
        }

        // -- comment pins, features and reports; videos; favourites and history (the detail and list screens) --
        for ((path, set) in listOf("top" to { c: DynamicState.Comment, on: Boolean -> c.top = on },
                "precision" to { c: DynamicState.Comment, on: Boolean -> c.precision = on })) {
            for (method in listOf("POST", "DELETE")) server.route(method, "/v2/circle/comments/{comment_id}/$path") { call ->
                val comment = comment(server, call.vars[0])
                if (comment.post.author !== call.me()) throw ApiError(403, "无权操作")
                set(comment, method == "POST")
                emptyMap<String, Any>()
            }
        }
        server.route("POST", "/v2/circle/comments/{comment_id}/report") { call ->
            val me = call.me()
            val comment = comment(server, call.vars[0])
            val replyId = call.fields["reply_comment_id"]?.takeIf { it.isNotEmpty() }
            if (replyId != null && comment.replies.none { it.id == replyId }) throw ApiError(404, "回复不存在")
            st().reports += DynamicState.Report(me.vipId, comment.id, replyId, call.field("reason"), call.fields["reason_type"].orEmpty())
            emptyMap<String, Any>()
        }
        server.route("GET", "/v2/circle/video/play-info") { call ->
            call.me()
            val url = st().videos[call.field("video_id")] ?: throw ApiError(404, "视频不存在")
            mapOf("PlayInfoList" to mapOf("PlayInfo" to listOf(mapOf("PlayURL" to url))))
        }
        server.route("GET", "/v2/circle/favorite") { call ->
            val me = call.me()
            entries(call, st().posts.values.filter { me.vipId in it.favourites }.sortedByDescending { it.seq }.map { it to it.time }, me, server)
        }
        server.route("GET", "/v2/circle/user/history") { call ->
            val me = call.me()
            val seen = st().history[me.vipId].orEmpty().entries.reversed()
            entries(call, seen.mapNotNull { (id, time) -> st().posts[id]?.let { it to time } }, me, server)
        }
    }

    private fun flag(b: Boolean) = if (b) 1 else 0

    private fun likes(server: StandInServer, call: StandInServer.Call): MutableSet<String>? {
        val comment = comment(server, call.vars[0])
        val replyId = call.fields["reply_comment_id"]?.takeIf { it.isNotEmpty() } ?: return comment.likes
        return (comment.replies.firstOrNull { it.id == replyId } ?: throw ApiError(404, "回复不存在")).likes
    }

    private fun post(server: StandInServer, id: String) = server.state.dynamic.posts[id] ?: throw ApiError(404, "动态不存在")

    private fun comment(server: StandInServer, id: String) =
        server.state.dynamic.posts.values.flatMap { it.comments }.firstOrNull { it.id == id } ?: throw ApiError(404, "评论不存在")

    private fun account(server: StandInServer, vipId: String) =
        server.state.accounts.values.firstOrNull { it.vipId == vipId } ?: throw ApiError(404, "用户不存在")

    private fun tag(t: DynamicState.Tag) = mapOf("tag_id" to t.id, "tag_name" to t.name, "isSelected" to false, "pic" to t.pic)

    private fun author(a: ServerState.Account) = mapOf("_id" to a.vipId, "avatar" to a.avatar, "nickname" to a.nickname,
        "mark" to a.vipId, "server_nick" to null, "online_status" to a.onlineStatus)

    private fun page(call: StandInServer.Call, list: List<DynamicState.Post>, me: ServerState.Account, server: StandInServer): Map<String, Any?> {
        val rows = (call.fields["row"]?.toIntOrNull() ?: 20).coerceAtLeast(1)
        val page = (call.fields["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
        return mapOf("count" to list.size, "data" to list.drop((page - 1) * rows).take(rows).map { entity(it, me, server) }, "message" to "ok")
    }

    private fun paged(call: StandInServer.Call, list: List<Any?>): Map<String, Any?> {
        val rows = (call.fields["row"]?.toIntOrNull() ?: 20).coerceAtLeast(1)
        val page = (call.fields["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
        return mapOf("count" to list.size, "data" to list.drop((page - 1) * rows).take(rows), "page" to page, "pageSize" to rows)
    }

    /** A page of favourites or history: one entry per post, with the post's author to follow and the post itself. */
    private fun entries(call: StandInServer.Call, list: List<Pair<DynamicState.Post, String>>, me: ServerState.Account, server: StandInServer): Map<String, Any?> {
        val rows = (call.fields["row"]?.toIntOrNull() ?: 20).coerceAtLeast(1)
        val page = (call.fields["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
        return mapOf("count" to list.size, "message" to "ok", "data" to list.drop((page - 1) * rows).take(rows).map { (p, time) ->
            mapOf("_id" to p.id, "vip_id" to p.author.vipId, "circle_id" to p.id, "circle_type" to p.type, "title" to (p.title ?: ""),
                "create_datetime" to time, "circle" to entity(p, me, server))
        })
    }

    private fun entity(p: DynamicState.Post, me: ServerState.Account?, server: StandInServer) = mapOf(
        "_id" to p.id,
        "author" to author(p.author),
        "channel_id" to p.channelId,
        "comment_cnt" to p.comments.size,
        "description" to p.description,
        "images" to p.images,
        "like_cnt" to p.likes.size,
        "title" to p.title,
        "type" to p.type,
        "video_id" to (p.videoId ?: ""),
        "view_cnt" to p.views,
        "vip_id" to p.author.vipId,
        "content" to p.content,
        "create_datetime" to p.time,
        "video_size" to p.videoSize,
        "video_time" to p.videoTime,
        "is_follow" to flag(me != null && p.author.vipId in server.state.dynamic.following(me.vipId)).toString(),
        "video_data" to null,
        "publish_channel" to null,
        "is_like" to flag(me != null && me.vipId in p.likes),
        "is_favorite" to flag(me != null && me.vipId in p.favourites),
        "tags_id" to p.tags,
        "video_link" to null
    )

    private fun comment(c: DynamicState.Comment, me: ServerState.Account) = mapOf(
        "_id" to c.id,
        "author" to author(c.author),
        "circle_id" to c.post.id,
        "circle_type" to c.post.type,
        "content" to c.content,
        "create_datetime" to c.time,
        "is_precision" to flag(c.precision).toString(),
        "is_top" to flag(c.top).toString(),
        "like_cnt" to c.likes.size.toString(),
        "replies" to c.replies.take(2).map { reply(it, me) },
        "reply_cnt" to c.replies.size,
        "vip_id" to c.author.vipId,
        "is_delete" to "0",
        "report_cnt" to "0",
        "reply_for" to null,
        "like_status" to flag(me.vipId in c.likes).toString(),
        "comment_id" to c.id
    )

    private fun reply(r: DynamicState.Reply, me: ServerState.Account) = mapOf(
        "_id" to r.id,
        "comment_id" to r.commentId,
        "content" to r.content,
        "create_datetime" to r.time,
        "like_cnt" to r.likes.size.toString(),
        "reply_comment_id" to r.replyTo?.id,
        "reply_for" to r.replyTo?.let { mapOf("author" to author(it.author), "content" to it.content) },
        "vip_id" to r.author.vipId,
        "author" to author(r.author),
        "like_status" to flag(me.vipId in r.likes).toString()
    )
}
