/*
 * Fills the two image slots of a list item, `img_content_one` and `img_content_two`, from seven
 * fixed image URLs. Each `onBinder` call draws a fresh random number, picks one pair of URLs by
 * testing divisors in a fixed order and hands both to `ImageLoader` with `mContext`. Because the
 * choice is random on each bind, a row that is scrolled away and rebound can show a different
 * pair.
 */
package com.ralrora.module_community.ui.holder.dynamic

import android.view.View

import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.module_community.R

import kotlin.random.Random

/**
 * 此item主要是两张图片显示。
 */
class HomeTwoImgHolder(view: View
): BaseHolder(view
) {
    /**
     * The seven URLs form a ring. Each branch of `onBinder` shows two neighbours: `url6` and
     * `url5`, `url5` and `url4`, and so on down to `url1` and `url`, while the last branch wraps
     * round to `url` and `url6`.
     */
    val url =
        "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1595913567523&di=2cee34034fe71571fe7fa860ccfa9dfb&imgtype=0&src=http%3A%2F%2Fpic6.58cdn.com.cn%2Fzhuanzh%2Fn_v218bccbdfe1e0418bad48f6a9aa66000e.jpg%3Fw%3D750%26h%3D0";
    val url1 =
        "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1595913896585&di=2388b71bac0975ebd55f5fa24539b6a4&imgtype=0&src=http%3A%2F%2Fa4.att.hudong.com%2F57%2F68%2F20300533970223133722680195303.jpg";
    val url2 =
        "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1595913922376&di=2df3031c29646692f4be81c8eda88acb&imgtype=0&src=http%3A%2F%2Fimg1.cache.netease.com%2Fcatchpic%2F9%2F94%2F949356384ABA8E491638C471E93B2D50.jpg";
    val url3 =
        "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1595913935885&di=d75c999ff8bebac8f17f2fb0a8290799&imgtype=0&src=http%3A%2F%2F01.minipic.eastday.com%2F20170527%2F20170527000054_d41d8cd98f00b204e9800998ecf8427e_10.jpeg";
    val url4 =
        "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1595914799665&di=fee536be73efdb65120f47d385722f09&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201901%2F06%2F20190106093933_wqaqw.jpg";
    val url5 =
        "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1595914846505&di=f91237394e7c27704df780cc0b792eb0&imgtype=0&src=http%3A%2F%2Fpic.3h3.com%2Fup%2F2017-2%2F20172217171453271628.jpg";
    val url6 =
        "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1595914941678&di=20afa9e86411240737bd8a948048cf71&imgtype=0&src=http%3A%2F%2Fpic1.win4000.com%2Fwallpaper%2F2018-05-08%2F5af11d88c2df1.jpg";

    fun onBinder(position: Int) {
        //按随机数选出一组图片，分别显示在两个图片位上
        val i = Random.nextInt(1000)
        // `i` is in 0..999, and the tests run from 9 down to 3 with the first matching divisor
        // winning, so order matters. For example, 72 divides by 9, 8, 6 and 3 but lands here, and
        // 0 also lands here because 0 % 9 is 0. 16 reaches the 8 branch and 14 the 7 branch.
        if (0 == i % 9) {
            ImageLoader.displayImage(mContext, url6, itemView.findViewById<RCImageView>(R.id.img_content_one))
            ImageLoader.displayImage(mContext, url5, itemView.findViewById<RCImageView>(R.id.img_content_two))
        }
        else if (0 == i%8){
            ImageLoader.displayImage(mContext, url5, itemView.findViewById<RCImageView>(R.id.img_content_one))
            ImageLoader.displayImage(mContext, url4, itemView.findViewById<RCImageView>(R.id.img_content_two))
        }
        else if (0 == i%7){
            ImageLoader.displayImage(mContext, url4, itemView.findViewById<RCImageView>(R.id.img_content_one))
            ImageLoader.displayImage(mContext, url3, itemView.findViewById<RCImageView>(R.id.img_content_two))
        }
        else if (0 == i%6){
            ImageLoader.displayImage(mContext, url3, itemView.findViewById<RCImageView>(R.id.img_content_one))
            ImageLoader.displayImage(mContext, url2, itemView.findViewById<RCImageView>(R.id.img_content_two))
        }
        else if (0 == i%5){
            ImageLoader.displayImage(mContext, url2, itemView.findViewById<RCImageView>(R.id.img_content_one))
            ImageLoader.displayImage(mContext, url1, itemView.findViewById<RCImageView>(R.id.img_content_two))
        }
        else if ( 0 == i%3){
            ImageLoader.displayImage(mContext, url1, itemView.findViewById<RCImageView>(R.id.img_content_one))
            ImageLoader.displayImage(mContext, url, itemView.findViewById<RCImageView>(R.id.img_content_two))
        }
        else {
            ImageLoader.displayImage(mContext, url, itemView.findViewById<RCImageView>(R.id.img_content_one))
            ImageLoader.displayImage(mContext, url6, itemView.findViewById<RCImageView>(R.id.img_content_two))
        }
    }



}
