/*
 * Loads one picture into a list row's single image view, picking one of seven URL fields by a
 * random draw at each bind. onBinder tests a number from 0 to 999 against 9, 8, 7, 6, 5 and 3 in
 * order, and the first divisor that divides it picks the URL. Any other number uses url3. The
 * img_content view is looked up in itemView and passed with mContext to ImageLoader.displayImage.
 * The picture therefore does not follow the row's data and can change when the row is rebound.
 */
package com.ralrora.module_community.ui.holder.dynamic

import android.view.View

import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.module_community.R

import kotlin.random.Random

class HomeOneImgHolder(view: View) : BaseHolder(view) {
    /**
     * These are the same seven addresses as in the three-image holder. Here each branch uses
     * exactly one of them, and each field belongs to exactly one branch.
     */
    val url = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1595913567523&di=2cee34034fe71571fe7fa860ccfa9dfb&imgtype=0&src=http%3A%2F%2Fpic6.58cdn.com.cn%2Fzhuanzh%2Fn_v218bccbdfe1e0418bad48f6a9aa66000e.jpg%3Fw%3D750%26h%3D0"
    val url1 = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1595913896585&di=2388b71bac0975ebd55f5fa24539b6a4&imgtype=0&src=http%3A%2F%2Fa4.att.hudong.com%2F57%2F68%2F20300533970223133722680195303.jpg"
    val url2 = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1595913922376&di=2df3031c29646692f4be81c8eda88acb&imgtype=0&src=http%3A%2F%2Fimg1.cache.netease.com%2Fcatchpic%2F9%2F94%2F949356384ABA8E491638C471E93B2D50.jpg"
    val url3 = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1595913935885&di=d75c999ff8bebac8f17f2fb0a8290799&imgtype=0&src=http%3A%2F%2F01.minipic.eastday.com%2F20170527%2F20170527000054_d41d8cd98f00b204e9800998ecf8427e_10.jpeg"
    val url4 = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1595914799665&di=fee536be73efdb65120f47d385722f09&imgtype=0&src=http%3A%2F%2Fb-ssl.duitang.com%2Fuploads%2Fitem%2F201901%2F06%2F20190106093933_wqaqw.jpg"
    val url5 = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1595914846505&di=f91237394e7c27704df780cc0b792eb0&imgtype=0&src=http%3A%2F%2Fpic.3h3.com%2Fup%2F2017-2%2F20172217171453271628.jpg"
    val url6 = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1595914941678&di=20afa9e86411240737bd8a948048cf71&imgtype=0&src=http%3A%2F%2Fpic1.win4000.com%2Fwallpaper%2F2018-05-08%2F5af11d88c2df1.jpg"
    fun onBinder(position: Int) {

        // Zero is divisible by every divisor, so a draw of 0 shows url6.
        val random = Random.nextInt(1000)
        if (random % 9 == 0) {
            ImageLoader.displayImage(mContext, url6, itemView.findViewById<RCImageView>(R.id.img_content))

        } else if (random % 8 == 0) {
            ImageLoader.displayImage(mContext, url5, itemView.findViewById<RCImageView>(R.id.img_content))
        } else if (random % 7 == 0) {
            // Branch order matters: 56 is divisible by both 8 and 7 but stops at the 8 branch and
            // shows url5, while 14 reaches this branch and shows url.
            ImageLoader.displayImage(mContext, url, itemView.findViewById<RCImageView>(R.id.img_content))
        } else if (random % 6 == 0) {
            ImageLoader.displayImage(mContext, url4, itemView.findViewById<RCImageView>(R.id.img_content))
        } else if (random % 5 == 0) {
            ImageLoader.displayImage(mContext, url1, itemView.findViewById<RCImageView>(R.id.img_content))
        } else if (random % 3 == 0) {
            ImageLoader.displayImage(mContext, url2, itemView.findViewById<RCImageView>(R.id.img_content))
        } else {
            // Draws that none of 9, 8, 7, 6, 5 or 3 divide, such as 1 or 13, end here.
            ImageLoader.displayImage(mContext, url3, itemView.findViewById<RCImageView>(R.id.img_content))
        }


    }
}
