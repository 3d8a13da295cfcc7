/*
 * Small helpers for unit conversion, visibility, list setup and the keyboard. Each comes as an
 * extension and often also as a plain function, one calling the other. The conversions read the
 * density of the context passed in, so results follow that context's resources.
 */
@file:JvmName("ViewExtKt")

package com.ralrora.lib_base.ext

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils

/**
 * dp to px with the context's density (the adapted one inside the base activities), rounded.
 */
fun Float.dip2px(context: Context): Int {
    // Adding 0.5 before truncating rounds to the nearest value for positive input: 10dp at density
    // 2.75 is 27.5, plus 0.5 gives 28.
    return (this * context.resources.displayMetrics.density + 0.5f).toInt()
}

// The forms without a receiver get their own JVM names, as they would clash on the JVM with the
// extension forms taking the same types.
@JvmName("dip2pxOf")
fun dip2px(dpValue: Float, context: Context): Int = dpValue.dip2px(context)

/**
 * sp to px with the context's font scale; kept as Float for text sizes.
 */
fun Float.sp2px(context: Context): Float {
    // No rounding: 14sp at scaledDensity 3 gives 42.0.
    return this * context.resources.displayMetrics.scaledDensity
}

@JvmName("sp2pxOf")
fun sp2px(spValue: Float, context: Context): Float = spValue.sp2px(context)

fun View.gone() {
    // GONE also frees the layout space, unlike INVISIBLE.
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * Inflates an item layout into parent's layout params, not attached, for onCreateViewHolder.
 */
fun ViewGroup.holderCreateView(@LayoutRes layoutRes: Int): View {
    // attachToRoot is false because the RecyclerView attaches the view itself; a view that already
    // had a parent would make that attach throw.
    return LayoutInflater.from(context).inflate(layoutRes, this, false)
}

@JvmName("holderCreateViewOf")
fun holderCreateView(parent: ViewGroup, @LayoutRes layoutRes: Int): View =
    parent.holderCreateView(layoutRes)

/**
 * Form that also names the calling adapter; the adapter takes no part in the inflation.
 */
fun holderCreateView(
    adapter: RecyclerView.Adapter<*>,
    parent: ViewGroup,
    @LayoutRes layoutRes: Int
): View = parent.holderCreateView(layoutRes)

@JvmName("createLinearLayoutManagerOf")
fun createLinearLayoutManager(context: Context): LinearLayoutManager {
    // Vertical and not reversed, the constructor's defaults.
    return LinearLayoutManager(context)
}

fun Context.createLinearLayoutManager(): LinearLayoutManager = createLinearLayoutManager(this)

/**
 * requireContext throws IllegalStateException when the fragment is not attached; the same holds
 * for the Fragment form of createLinearLayoutManagerH.
 */
fun Fragment.createLinearLayoutManager(): LinearLayoutManager =
    createLinearLayoutManager(requireContext())

/**
 * Horizontal list.
 */
fun createLinearLayoutManagerH(context: Context): LinearLayoutManager {
    return LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
}

fun createLinearLayoutManagerH(fragment: Fragment): LinearLayoutManager =
    createLinearLayoutManagerH(fragment.requireContext())

@JvmName("createGridLayoutManagerOf")
fun createGridLayoutManager(context: Context, spanCount: Int): GridLayoutManager {
    // Vertical grid with spanCount columns.
    return GridLayoutManager(context, spanCount)
}

fun Context.createGridLayoutManager(spanCount: Int): GridLayoutManager =
    createGridLayoutManager(this, spanCount)

/**
 * Hides the soft keyboard from the focused view, or from the window when none has focus.
 */
fun Activity.hideKeyboard() {
    KeyboardUtils.hideSoftInput(this)
}

/**
 * Gives view the focus and opens the soft keyboard for it.
 */
fun Activity.showKeyboard(view: View) {
    // The receiving activity is not used; only view matters.
    KeyboardUtils.showSoftInput(view)
}
