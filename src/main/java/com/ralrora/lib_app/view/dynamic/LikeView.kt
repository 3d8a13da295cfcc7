/*
 * Switches a like icon between img_like and img_selected_like, either at once or with a fade and
 * pop animation. The animated path first makes the incoming image visible at alpha 0. It then
 * plays the animator set, and the set's end listener settles the final visibility. likeAnimSet
 * keeps the last set so that a new call cancels an animation still running.
 */
package com.ralrora.lib_app.view.dynamic

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.ralrora.lib_app.R

/**
 * description: 点赞按钮
 */
class LikeView @JvmOverloads constructor(context: Context?,attrs: AttributeSet? = null,defStyleAttr: Int = 0):
        RelativeLayout(context,attrs,defStyleAttr){
    /**
     * Holds the last started set. It is only ever cancelled and replaced, never cleared.
     */
    private var likeAnimSet: AnimatorSet? = null
    init {
        LayoutInflater.from(context).inflate(R.layout.dynamic_layout_like,this,true)
    }
    fun setLikeUnAnimation(){
        // Alpha is reset to 1 because setUnLike fades this image to 0 and leaves it there.
        findViewById<ImageView>(R.id.img_selected_like).alpha=1f
        findViewById<ImageView>(R.id.img_selected_like).visibility= View.VISIBLE
        findViewById<ImageView>(R.id.img_like).visibility= View.GONE
    }
    fun setUnLikeUnAnimation(){
        findViewById<ImageView>(R.id.img_selected_like).visibility= View.GONE
        // Alpha is reset here because setLike leaves img_like at alpha 0.
        findViewById<ImageView>(R.id.img_like).alpha=1f
        findViewById<ImageView>(R.id.img_like).visibility= View.VISIBLE
    }
    fun setLike(){
        // Cancelling also fires the old set's end listener. The lines below run after it and
        // restore the state this call needs.
        likeAnimSet?.cancel()
        // The selected image is shown at alpha 0 so the fade-in starts from transparent.
        findViewById<ImageView>(R.id.img_selected_like).alpha=0f
        findViewById<ImageView>(R.id.img_selected_like).visibility= View.VISIBLE
        val imageOutAnim=ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.img_like),"alpha",1f,0f)
        val imageInAnim=ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.img_selected_like),"alpha",0f,1f)
        val scaleXAnim=ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.img_selected_like),"scaleX",1f,1.3f,1f)
        val scaleYAnim=ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.img_selected_like),"scaleY",1f,1.3f,1f)
        val set=AnimatorSet()
        likeAnimSet=set
        set.duration=300
        // after() makes the fade-in run first, and then the fade-out plays together with both
        // scales. The set's duration applies to each child, so 300 ms plus 300 ms gives 600 ms in
        // total, with the 1→1.3→1 pop in the second half.
        set.play(imageOutAnim).after(imageInAnim).with(scaleXAnim).with(scaleYAnim)
        set.start()
        set.addListener(object:Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator?) {
            }
            override fun onAnimationEnd(animation: Animator?) {
                // When setUnLike cancels this set, these lines run first, and then setUnLike makes
                // img_like visible again.
                findViewById<ImageView>(R.id.img_selected_like).visibility= View.VISIBLE
                findViewById<ImageView>(R.id.img_like).visibility= View.GONE
            }
            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
    }

    fun setUnLike(){
        likeAnimSet?.cancel()
        // Same preparation as setLike, but for the plain image.
        findViewById<ImageView>(R.id.img_like).alpha=0f
        findViewById<ImageView>(R.id.img_like).visibility= View.VISIBLE
        val imageOutAnim=ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.img_selected_like),"alpha",1f,0f)
        val imageInAnim=ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.img_like),"alpha",0f,1f)
        val scaleXAnim=ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.img_like),"scaleX",1f,1.3f,1f)
        val scaleYAnim=ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.img_like),"scaleY",1f,1.3f,1f)
        val set=AnimatorSet()
        likeAnimSet=set
        // At 500 ms per child, the unlike animation takes 1000 ms in total.
        set.duration=500
        set.play(imageOutAnim).after(imageInAnim).with(scaleXAnim).with(scaleYAnim)
        set.start()
        set.addListener(object:Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator?) {
            }
            // A cancel from setLike also ends here, before setLike shows the selected heart again.
            override fun onAnimationEnd(animation: Animator?) {
                findViewById<ImageView>(R.id.img_selected_like).visibility= View.GONE
                findViewById<ImageView>(R.id.img_like).visibility= View.VISIBLE
            }
            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
    }
}
