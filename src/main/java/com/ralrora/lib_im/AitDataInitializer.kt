/*
 * A function object that returns a new empty AitBean list on each call.
 */
package com.ralrora.lib_im

import com.ralrora.lib_model.im.model.bean.AitBean
import java.util.ArrayList

object AitDataInitializer :(()-> ArrayList<AitBean>){
    override fun invoke(): ArrayList<AitBean> = arrayListOf()
}
