/*
 * Loads images into views with Glide, with one method family per source: full URLs, resource ids,
 * or names joined onto the shared BASE_URL under /avatar/, /icon/, /files/<serverId>/ or
 * /images/icon/. Each method that takes a nullable view does nothing when the view is null. The
 * variants differ only in placeholder or error image, disk cache strategy, and whether the result
 * is forced to a Bitmap. BASE_URL is read at each call, so reassigning it changes later URLs,
 * except in setMessageUrl.
 */
package com.ralrora.lib_app.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ralrora.lib_app.R
import com.ralrora.lib_app.view.HeaderView
import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_model.common.bean.user.Author

object ImageLoader {

    /**
     * Mutable and shared by every call below that builds a server URL; starts as
     * ConstantUtils.IMAGE_PATH.
     */
    var BASE_URL = ConstantUtils.IMAGE_PATH

    fun displayImage(
        context: Context,
        url: String,
        imageView: RCImageView?
    ) {
        // This variant sets no placeholder, only the banner default as the error image.
        imageView?.let {
            Glide.with(context).asBitmap().load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.icon_community_default_banner)
                .into(
                    it
                )
        }
    }

    fun displayHeader(
        context: Context,
        author: Author,
        imageView: ImageView?
    ) {
        var icon: Any? = if (author.avatar.isNullOrEmpty()) {
            R.mipmap.icon_default_header
        } else {
            author.avatar
        }
        imageView?.let {
            // An avatar name like "a.png" gives BASE_URL + "/avatar/a.png"; the default header
            // shows while loading and on error, and AUTOMATIC lets Glide choose what to cache on
            // disk.
            Glide.with(context).asBitmap().load(BASE_URL + "/avatar/" + icon)
                .placeholder(R.mipmap.icon_default_header)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).error(R.mipmap.icon_default_header)
                .into(it)
        }
    }

    fun displayImage(
        context: Context,
        id: Int,
        imageView: RCImageView?
    ) {
        imageView?.let {
            // Loads a drawable resource id rather than a URL; the banner default shows until it
            // decodes.
            Glide.with(context).asBitmap().load(id)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.icon_community_default_banner)
                .into(
                    it
                )
        }
    }


    fun displayImage(
        context: Context,
        url: String,
        imageView: ImageView?
    ) {
        imageView?.let {
            // Treats url as a complete address; BASE_URL is not prepended.
            Glide.with(context).asBitmap().load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.icon_community_default_banner)
                .into(
                    it
                )
        }
    }

    fun displayImage(
        context: Context,
        id: Int,
        imageView: ImageView?
    ) {
        imageView?.let {
            Glide.with(context).asBitmap().load(id)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.icon_community_default_banner)
                .into(
                    it
                )
        }
    }

    fun displayImagePlaceholder(
        context: Context,
        url: String,
        imageView: ImageView?
    ) {
        imageView?.let {
            // Without asBitmap, Glide decodes to a Drawable, so animated images can animate here;
            // the placeholder is icon_default rather than the banner.
            Glide.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.icon_default)
                .into(
                    it
                )
        }
    }

    fun displayImagePlaceholder(
        context: Context,
        id: Int,
        imageView: ImageView?
    ) {
        imageView?.let {
            // Resource-id form of the method above, with the same Drawable decoding and
            // placeholder.
            Glide.with(context).load(id)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.icon_default)
                .into(
                    it
                )
        }
    }

    fun displayImage(
        context: Context,
        any: Any,
        itemRecommendIvBg: RCImageView?
    ) {
        itemRecommendIvBg?.let {
            // Any lets a caller pass any model Glide accepts, such as a URL string, resource id,
            // Uri or File.
            Glide.with(context).asBitmap().load(any)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.icon_community_default_banner)
                .into(it)
        }
    }

    fun displayImage(
        context: Context,
        any: Any,
        itemRecommendIvBg: ImageView?
    ) {
        itemRecommendIvBg?.let {
            Glide.with(context).asBitmap().load(any)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.icon_community_default_banner)
                .into(it)
        }
    }


    fun loadServerImage(
        context: Context,
        any: String,
        itemRecommendIvBg: ImageView?
    ) {
        itemRecommendIvBg?.let {
            // Joins any onto BASE_URL under /icon/, so "x.png" gives BASE_URL/icon/x.png. The
            // override reads the view's width and height at call time, and both are 0 until the
            // view has been laid out.
            Glide.with(context).load("$BASE_URL/icon/$any")
                .placeholder(R.mipmap.icon_community_default_banner)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(it.width, it.height)
                .into(itemRecommendIvBg)
        }
    }

    fun loadServerImage(
        context: Context,
        any: Int,
        itemRecommendIvBg: ImageView?
    ) {
        itemRecommendIvBg?.let {
            // Despite the shared name, this takes a resource id and builds no URL.
            Glide.with(context)
                .load(any)
                .placeholder(R.mipmap.icon_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(itemRecommendIvBg)
        }
    }

    fun loadChatServerImage(
        context: Context,
        imageName: String?,
        serverId: String?,
        itemRecommendIvBg: ImageView?
    ) {
        itemRecommendIvBg?.let {
            // The URL is BASE_URL/files/<serverId>/<imageName>, so "s1" and "a.jpg" give
            // BASE_URL/files/s1/a.jpg; a null part is written into the string as "null". A theme
            // color fills the view while loading.
            Glide.with(context)
                .load("$BASE_URL/files/$serverId/$imageName")
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.theme_color_new)
                .into(itemRecommendIvBg)
        }
    }

    fun loadChatServerImageBG(
        context: Context,
        imageName: String?,
        serverId: String?,
        itemRecommendIvBg: ImageView?
    ) {
        itemRecommendIvBg?.let {
            // Makes the same request as the String form of loadChatServerImage.
            Glide.with(context)
                .load("$BASE_URL/files/$serverId/$imageName")
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.theme_color_new)
                .into(itemRecommendIvBg)
        }
    }


    fun loadChatServerImage(
        context: Context,
        any: Int,
        itemRecommendIvBg: ImageView?
    ) {
        itemRecommendIvBg?.let {
            // Resource-id form; nothing is fetched from the server.
            Glide.with(context)
                .load(any)
                .placeholder(R.mipmap.icon_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(itemRecommendIvBg)
        }
    }

    fun loadIcon(
        context: Context,
        any: Any,
        itemRecommendIvBg: ImageView?
    ) {
        itemRecommendIvBg?.let {
            // String interpolation turns any into text, so an Int 7 gives BASE_URL/images/icon/7.
            Glide.with(context)
                .load("$BASE_URL/images/icon/$any")
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.icon_community_default_banner)
                .into(itemRecommendIvBg)
        }
    }


    fun loadIcon(
        context: Context,
        any: Any,
        itemRecommendIvBg: RCImageView?
    ) {
        itemRecommendIvBg?.let {
            // Same path as the ImageView form, but with the community icon placeholder.
            Glide.with(context)
                .load("$BASE_URL/images/icon/$any")
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.icon_community_default_icon)
                .into(itemRecommendIvBg)
        }
    }

    fun loadBanner(
        context: Context,
        any: Any,
        itemRecommendIvBg: RCImageView?
    ) {
        itemRecommendIvBg?.let {
            // Same /images/icon/ path as loadIcon, with the banner placeholder.
            Glide.with(context)
                .load("$BASE_URL/images/icon/$any")
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.icon_community_default_banner)
                .into(itemRecommendIvBg)
        }
    }

    fun setMessageUrl(
        context: Context,
        url: String,
        id: String,
        img: RCImageView
    ) {
        // Takes a non-null view, so there is no null guard; the prefix comes from
        // HeaderView.BASE_URL, not from this object's BASE_URL.
        Glide.with(context).asBitmap()
            .load(HeaderView.BASE_URL + "/avatar/" + url)
            .placeholder(R.mipmap.icon_default_header)
            .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.icon_default_header)
            .into(img)
    }
}
