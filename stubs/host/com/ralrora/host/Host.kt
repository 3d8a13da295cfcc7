package com.ralrora.host

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.core.LogisticsCenter
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.ralrora.lib_base.util.ConstantUtils
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * The host of the start command (and of the tests that drive the app as a person would): the app runs in Robolectric
 * through its real Application; the host starts the stand-in server, points the app's server settings at it, hands
 * ARouter the route classes that a dex scan or the build plug-in would find on a device, launches the launcher
 * activity, and then carries out session lines, printing what the screen shows after each.
 * Robolectric records the activities and services the app starts; the host starts them, as the system would.
 */
class Host private constructor(val server: StandInServer) {
    val app: Application = RuntimeEnvironment.getApplication()
    private val activities = mutableListOf<ActivityController<out Activity>>()
    private val services = LinkedHashMap<String, ServiceController<out Service>>()
    val weChat = WeChatApp(app, server)
    /** The device's media store, with the videos the person has (see `pick`). */
    val mediaStore: HostMediaStore = Robolectric.setupContentProvider(HostMediaStore::class.java, "media")
    /** Each activity started in the app, to the activity that started it (which gets its result when it finishes). */
    private val starters = HashMap<Activity, Activity>()
    val out = StringBuilder()

    companion object {
        /** The device's time that passes after each line (work the app posts with a delay of up to this runs). */
        const val LINE_TIME_MS = 3_000L

        /** Route classes arouter-compiler generates (AROUTER_MODULE_NAME=wefun) and those shipped in arouter-api. */
        private val ROUTE_CLASSES = listOf("Root\$\$arouterapi", "Providers\$\$arouterapi", "Root\$\$wefun", "Providers\$\$wefun")
            .map { "com.alibaba.android.arouter.routes.ARouter\$\$$it" }

        /** One server for the JVM: the app's Retrofit services are built once, on the first SERVER_BASE_URL. */
        private val server: StandInServer by lazy { StandInServer().start() }

        /** Starts the host; with launch false the caller can prepare the stores before calling launch(). */
        fun boot(launch: Boolean = true): Host {
            server.state = ServerState()
            ConstantUtils.SERVER_BASE_URL = server.url
            ConstantUtils.OKHTTP_BASE_URL = server.url
            ConstantUtils.IMAGE_PATH = server.url.trimEnd('/')
            ConstantUtils.SHARE_BASE_URL = server.url
            ConstantUtils.MAKEFRIENDS_BASE_URL = server.url + "squash"
            com.ralrora.module_user.ui.MineFragment.CHONGZHI_BASE_URL = server.url + "recharge"
            ConstantUtils.SOCKET_BASE_URL = server.socketAddress
            val host = Host(server)
            host.installRoutes()
            host.weChat.install()
            HostMicrophone.install()
            if (launch) host.launch()
            return host
        }
    }

    /** Starts the launcher activity, as tapping the app's icon does. */
    fun launch() {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        settle()
    }

    /** Ends the app's process-wide state that outlives a test in this JVM (Koin, the activities). */
    fun close() {
        endScreensAndServices()
        org.koin.core.context.stopKoin()
    }

    /** Ends every screen (top first) and service of the app. */
    private fun endScreensAndServices() {
        activities.reversed().forEach { destroy(it) }
        activities.clear()
        starters.clear()
        services.values.reversed().forEach { runCatching { it.destroy() } }
        services.clear()
    }

    private fun installRoutes() {
        val info = app.packageManager.getPackageInfo(app.packageName, 0)
        app.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit()
            .putString("LAST_VERSION_NAME", info.versionName)
            .putInt("LAST_VERSION_CODE", info.versionCode)
            .putStringSet("ROUTER_MAP", ROUTE_CLASSES.filter { runCatching { Class.forName(it) }.isSuccess }.toSet())
            .commit()
        LogisticsCenter.init(app, ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, LinkedBlockingQueue()))
        val router = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
        router.getDeclaredField("mContext").apply { isAccessible = true }.set(null, app)
        router.getDeclaredMethod("afterInit").apply { isAccessible = true }.invoke(null)
    }

    /**
     * The services the app's screens bind to (the message list's history service, the feed's video uploader, the voice
     * service of the call screens): created as the system would on binding, their binder handed to bindService's
     * connection (Robolectric hands none itself). The host can't see a binding before Robolectric answers it, so it
     * creates them when the app leaves its launch screen for the first time (before that the voice service would
     * start the voice engine ahead of the user's consent).
     */
    private val boundServices = listOf(com.ralrora.lib_im.MessageHistoryService::class.java,
        com.ralrora.lib_im.service.FileVideoUploaderService::class.java, com.ralrora.lib_im.voice.VoiceService::class.java)

    private var screensStarted = 0

    private fun installBoundServices() = boundServices.filter { it.name !in services }.forEach { installBoundService(it) }

    private fun installBoundService(cls: Class<out Service>) {
        val controller = services.getOrPut(cls.name) { Robolectric.buildService(cls).create() }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(app, cls), android.content.ComponentName(app, cls), controller.get().onBind(Intent(app, cls)))
    }

    /**
     * A service that stopped itself ends, as on a device, once no open screen is bound to it any more; a service
     * the screens bind to is then created anew for the next binding.
     */
    private fun endStoppedServices(): Boolean {
        val boundByScreen = shadowOf(app).boundServiceConnections.any { connection ->
            val outer = connection.javaClass.declaredFields.firstOrNull { it.name == "this\$0" }
                ?.apply { isAccessible = true }?.get(connection)
            outer is Activity && !outer.isFinishing && !outer.isDestroyed
        }
        if (boundByScreen) return false
        val stopped = services.filterValues { shadowOf(it.get()).isStoppedBySelf }
        stopped.forEach { (name, controller) ->
            services.remove(name)
            runCatching { controller.destroy() }
            boundServices.firstOrNull { it.name == name }?.let { installBoundService(it) }
        }
        return stopped.isNotEmpty()
    }

    val top: Activity? get() = activities.lastOrNull()?.get()

    /** Lets the main looper, the app's background work and the server's replies finish, starting what the app starts. */
    fun settle(timeoutMs: Long = 10_000) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + timeoutMs
        var quiet = 0
        while (quiet < 10 && System.currentTimeMillis() < end) {
            looper.idle()
            val changed = startRecorded()
            if (!changed && looper.isIdle && server.isIdle() && !backgroundBusy()) quiet++ else quiet = 0
            Thread.sleep(20)
        }
    }

    /**
     * True while a coroutine worker or an OkHttp call thread of the app is running (idle ones wait parked). The live
     * connection's reader runs on the call thread that opened it, under the call's name, reading for as long as it is
     * open: its stack tells it apart while it waits for the next frame (no app code on it).
     */
    private fun backgroundBusy() = Thread.getAllStackTraces().any { (it, stack) ->
        it.state == Thread.State.RUNNABLE && (it.name.startsWith("DefaultDispatcher-worker") ||
            it.name.startsWith("OkHttp") && !it.name.startsWith("OkHttp ConnectionPool") && !it.name.contains("WebSocket") &&
            (stack.none { frame -> frame.className.startsWith("okhttp3.internal.ws.") } ||
                stack.any { frame -> frame.className.startsWith("com.ralrora.") }) ||
            it.name.startsWith("arch_disk_io") || it.name.startsWith("RxCachedThreadScheduler"))
    }

    private val answeredPermissionRequests = mutableSetOf<Any>()

    /** Answers the top activity's runtime-permission request as the system would: granted only what `grant` gave. */
    private fun answerPermissionRequest(): Boolean {
        val activity = top ?: return false
        val request = shadowOf(activity).lastRequestedPermission ?: return false
        if (!answeredPermissionRequests.add(request)) return false
        // On Android the system asks the person in a dialog. Here no dialog is shown: each result
        // is whatever `grant` gave the app earlier.
        val results = request.requestedPermissions.map { app.checkSelfPermission(it) }.toIntArray()
        out.appendLine("(permission request ${request.requestedPermissions.joinToString()}: " +
            results.joinToString { if (it == 0) "granted" else "denied" } + ")")
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results)
        return true
    }

    private fun startRecorded(): Boolean {
        var changed = answerPermissionRequest()
        val shadowApp = shadowOf(app)
        while (true) {
            val intent = shadowApp.nextStartedActivity ?: break
            changed = true
            val component = intent.component
            if (component?.packageName == WeChatApp.PACKAGE) {
                out.appendLine(weChat.answer(intent))
                continue
            }
            if (component == null || component.packageName != app.packageName && !isOwnClass(component.className)) {
                out.appendLine("(outside the app: $intent)")
                continue
            }
            // Android also applies the activity's launch mode and other flags, such as CLEAR_TOP,
            // SINGLE_TOP and singleTask. Here only CLEAR_TASK is honoured; every other start
            // pushes a new instance on top.
            if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
                activities.reversed().forEach { destroy(it) }
                activities.clear()
            }
            val starter = activities.lastOrNull()
            // Android stops the starter only once the new screen covers it, and leaves it merely
            // paused under a translucent or dialog-themed activity. Here it is always paused and
            // stopped at once.
            starter?.let { runCatching { it.pause().stop() } }
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(component.className) as Class<out Activity>
            if (++screensStarted > 1) installBoundServices()
            activities += Robolectric.buildActivity(cls, intent).setup().also { c -> starter?.let { starters[c.get()] = it.get() } }
        }
        while (true) {
            val intent = shadowApp.nextStartedService ?: break
            changed = true
            val name = intent.component?.className ?: continue
            @Suppress("UNCHECKED_CAST")
            val controller = services.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<out Service>, intent).create() }
            // Android passes a startId that grows with each start request. Here every start gets
            // startId 1 and flags 0.
            controller.withIntent(intent).startCommand(0, 1)
        }
        while (true) {
            val intent = shadowApp.nextStoppedService ?: break
            changed = true
            services.remove(intent.component?.className)?.destroy()
        }
        val finished = activities.filter { it.get().isFinishing }
        if (finished.isNotEmpty()) {
            changed = true
            // an activity started for a result hands it to its starter, as the system does
            finished.forEach { c ->
                val starter = starters.remove(c.get()) ?: return@forEach
                val code = shadowOf(c.get()).resultCode
                runCatching { shadowOf(starter).receiveResult(c.get().intent, code, shadowOf(c.get()).resultIntent) }
                    .onSuccess { out.appendLine("(${c.get().javaClass.simpleName} returned result $code)") }
            }
            finished.forEach { destroy(it) }
            activities.removeAll(finished)
            // restart() starts the activity too (performRestart(start = true)); a second start() counted it started twice
            activities.lastOrNull()?.let { runCatching { it.restart().resume() } }
        }
        if (endStoppedServices()) changed = true
        return changed
    }

    private fun isOwnClass(name: String) = runCatching { Class.forName(name) }.isSuccess

    private fun destroy(controller: ActivityController<out Activity>) {
        runCatching { controller.pause() }
        runCatching { controller.stop() }
        runCatching { controller.destroy() }
    }

    /** The open dialog of the top activity, if any: a shown DialogFragment, else a plain shown Dialog. */
    fun dialog(): Pair<String, Dialog>? {
        val activity = top as? FragmentActivity
        if (activity != null) {
            val shown = allFragments(activity.supportFragmentManager.fragments)
                .filterIsInstance<DialogFragment>().lastOrNull { it.dialog?.isShowing == true }
            if (shown != null) return shown.javaClass.simpleName to shown.dialog!!
        }
        val latest = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && !ownerGone(it) }
        return latest?.let { it.javaClass.simpleName to it }
    }

    /** True when the dialog's activity has finished or is no longer on top (its windows went or hid with it on a device). */
    private fun ownerGone(dialog: Dialog): Boolean {
        var context: Context? = dialog.ownerActivity ?: dialog.context
        while (context is android.content.ContextWrapper && context !is Activity) context = context.baseContext
        return context is Activity && (context !== top || context.isFinishing || context.isDestroyed)
    }

    private fun allFragments(list: List<Fragment>): List<Fragment> =
        list.flatMap { listOf(it) + if (it.isAdded) allFragments(it.childFragmentManager.fragments) else emptyList() }

    /** The shown popup windows' views (a popup menu), latest first: WindowManagerGlobal keeps every window's root view. */
    private fun popups(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>
        return synchronized(views) { views.toList() }.filter { it.javaClass.name.startsWith("android.widget.PopupWindow") && it.isShown }.reversed()
    }

    private fun roots(): List<View> {
        val roots = mutableListOf<View>()
        roots += popups()
        roots += overlays()
        dialog()?.second?.window?.decorView?.let { roots += it }
        top?.window?.decorView?.let { roots += it }
        return roots
    }

    /**
     * The windows a finger reaches, topmost first: popups, overlays, the open dialog, and the top activity unless the
     * dialog is modal (a dialog's window is, unless it lets touches outside it through).
     */
    private fun tappableRoots(): List<View> {
        val dialog = dialog()?.second
        val modal = dialog != null && (dialog.window?.attributes?.flags ?: 0) and android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL == 0
        return roots().filter { !modal || it !== top?.window?.decorView }
    }

    /** Windows the app shows over other apps (the voice call's floating window); a toast drawn over them is no window of the screen. */
    private fun overlays(): List<View> = overlayWindows().filter { !isToastWindow(it) }

    private fun overlayWindows(): List<View> {
        val global = android.view.WindowManagerGlobal.getInstance()
        return global.viewRootNames.mapNotNull { global.getRootView(it) }
            .filter { (it.layoutParams as? android.view.WindowManager.LayoutParams)?.type == android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY }
    }

    /** utilcode's toast drawn over other apps (once the app may draw overlays) is a window of its own, not a Toast. */
    private fun isToastWindow(view: View) = (view.layoutParams as? android.view.WindowManager.LayoutParams)?.title?.toString() == "ToastWithoutNotification"

    fun views(): List<View> = roots().flatMap { walk(it) }

    private fun walk(view: View): List<View> {
        if (!view.isShown || closedSwipeMenu(view)) return emptyList()
        val list = mutableListOf(view)
        // a web view's inner views are the page, not the app's
        if (view is ViewGroup && view.javaClass.name != "com.tencent.smtt.sdk.WebView") {
            for (i in 0 until view.childCount) list += walk(view.getChildAt(i))
        }
        return list
    }

    /** A list row's swipe menu (SwipeRecyclerView) lies beside the row, out of sight, until the row is swiped open on its side. */
    private fun closedSwipeMenu(view: View) = view is com.yanzhenjie.recyclerview.SwipeMenuView &&
        (view.parent as com.yanzhenjie.recyclerview.SwipeMenuLayout).let { if (idName(view) == "swipe_left") !it.isLeftMenuOpen else !it.isRightMenuOpen }

    /** The id name of an app view; framework and window-decor ids are left out. */
    fun idName(view: View): String? {
        if (view.id == View.NO_ID || view.id == android.R.id.content) return null
        val name = runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull()
        return name.takeUnless { it == "action_bar_root" || runCatching { view.resources.getResourcePackageName(view.id) }.getOrNull() == "android" }
    }

    /** What the screen shows: the top activity, an open dialog, and the visible views with an id or a text. */
    fun screen(): String {
        val text = StringBuilder()
        text.appendLine("activity: ${top?.javaClass?.name ?: "(none)"}")
        dialog()?.let { text.appendLine("dialog: ${it.first}") }
        val views = views()
        val unnamed = unnamed(views)
        for (view in views) {
            val id = idName(view) ?: unnamed[view]
            val label = (view as? TextView)?.let { tv -> tv.text?.toString().takeUnless { it.isNullOrEmpty() }
                ?: (tv as? EditText)?.hint?.let { "(hint) $it" } }
            val url = if (view is android.webkit.WebView || view.javaClass.name == "com.tencent.smtt.sdk.WebView")
                runCatching { view.javaClass.getMethod("getUrl").invoke(view) as String? }.getOrNull() else null
            if (id == null && label == null && url == null) continue
            val state = buildList {
                if (view is CompoundButton) add(if (view.isChecked) "checked" else "unchecked")
                if (!view.isEnabled) add("disabled")
                if (view.isSelected) add("selected")
            }
            text.append("  ").append(id ?: "-").append(" ").append(view.javaClass.simpleName)
            if (label != null) text.append(" \"").append(label.replace("\n", "\\n")).append('"')
            if (url != null) text.append(" url=").append(url)
            if (state.isNotEmpty()) text.append(" [").append(state.joinToString(",")).append(']')
            text.appendLine()
            if (url != null) HostWebView.of(view)?.fields()?.forEach { (field, value) -> text.appendLine("    page $field \"${value.replace("\n", "\\n")}\"") }
        }
        return text.toString()
    }

    /**
     * The names of the clickable views that show neither an id nor a text (nor hold a view that does):
     * `<class>#<n>`, the n-th such view of that class on the screen.
     */
    private fun unnamed(views: List<View>): Map<View, String> {
        val names = java.util.IdentityHashMap<View, String>()
        val counts = HashMap<String, Int>()
        for (view in views) {
            if (!(view.isClickable || view.isLongClickable) || view is android.webkit.WebView || view.javaClass.name == "com.tencent.smtt.sdk.WebView") continue
            if (walk(view).any { idName(it) != null || !(it as? TextView)?.text.isNullOrEmpty() }) continue
            val cls = view.javaClass.simpleName
            counts[cls] = (counts[cls] ?: 0) + 1
            names[view] = "$cls#${counts[cls]}"
        }
        return names
    }

    /**
     * The view so named, in the windows a finger reaches: `<id>` (topmost window first), an unnamed view's printed name,
     * or `<id>#<n>`, the n-th visible view with that id in screen order.
     */
    private fun findNamed(target: String): View? {
        val windows = tappableRoots().map { walk(it) }
        windows.firstNotNullOfOrNull { views -> views.lastOrNull { idName(it) == target } }?.let { return it }
        val all = windows.flatten()
        unnamed(all).entries.firstOrNull { it.value == target }?.let { return it.key }
        val (id, n) = Regex("(.+)#(\\d+)").matchEntire(target)?.destructured ?: return null
        return all.filter { idName(it) == id }.getOrNull(n.toInt() - 1)
    }

    /** A view by its name (id), else by its whole text, else by a part of its text; the topmost window first. */
    fun find(target: String): View? = findNamed(target) ?: tappableRoots().firstNotNullOfOrNull { root ->
        val views = walk(root)
        views.lastOrNull { (it as? TextView)?.text?.toString()?.trim() == target }
            ?: views.lastOrNull { (it as? TextView)?.text?.toString()?.contains(target) == true && it.hasOnClickListeners() }
            ?: views.lastOrNull { (it as? TextView)?.text?.toString()?.contains(target) == true }
    }

    /**
     * A finger's tap on the view: it goes to the nearest clickable (long-clickable) view from it up, or an item of a
     * list or grid takes an item click; a disabled view takes it and does nothing.
     */
    private fun tap(found: View, long: Boolean) {
        var view: View? = found
        while (view != null) {
            if (if (long) view.isLongClickable else view.isClickable || view.hasOnClickListeners()) break
            val list = view.parent as? android.widget.AdapterView<*>
            if (list != null) {
                val position = list.getPositionForView(view)
                val enabled = list.isEnabled && (list.adapter as? android.widget.ListAdapter)?.isEnabled(position) != false
                if (position == android.widget.AdapterView.INVALID_POSITION || !enabled) return
                val id = list.getItemIdAtPosition(position)
                if (long) list.onItemLongClickListener?.onItemLongClick(list, view, position, id) else list.performItemClick(view, position, id)
                return
            }
            view = view.parent as? View
        }
        val target = view ?: found
        if (!target.isEnabled) {
            out.appendLine("(${idName(target) ?: target.javaClass.simpleName} is disabled: the tap does nothing)")
            return
        }
        // No MotionEvent is dispatched, unlike a finger's touch: touch listeners, onTouchEvent and
        // the pressed state never run, only the click or long-click callbacks.
        if (long) target.performLongClick() else target.performClick()
    }

    private fun clickLink(target: String): Boolean {
        for (view in tappableRoots().flatMap { walk(it) }) {
            val text = (view as? TextView)?.text as? Spanned ?: continue
            for (span in text.getSpans(0, text.length, ClickableSpan::class.java)) {
                val linked = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString()
                if (linked == target || linked.contains(target)) {
                    span.onClick(view)
                    return true
                }
            }
        }
        return false
    }

    private var lastTap = 0L

    /**
     * A person takes a moment between two taps (the app ignores a tap within 500 ms of the one before it); a test's own
     * direct view.performClick() takes it first too.
     */
    fun pace() {
        Thread.sleep(maxOf(0L, lastTap + 550 - System.currentTimeMillis()))
        lastTap = System.currentTimeMillis()
    }

    /**
     * `type`: the text goes in as keystrokes, each at the caret of the focused field (a field may hand the focus on,
     * as the verify code's boxes do), the caret after it; no text empties the field.
     */
    private fun type(view: TextView, typed: String) {
        val editable = view.editableText ?: return run { view.text = typed }
        if (typed.isEmpty()) editable.clear()
        var i = 0
        while (i < typed.length) {
            val key = typed.substring(i, typed.offsetByCodePoints(i, 1))
            i += key.length
            val field = view.rootView.findFocus() as? EditText ?: view
            val text = field.editableText ?: continue
            val start = maxOf(0, minOf(field.selectionStart, field.selectionEnd))
            val end = maxOf(start, field.selectionStart, field.selectionEnd)
            // No key events or InputConnection calls are made, unlike a keyboard: key listeners
            // and editor actions see nothing. Only the Editable's input filters and text watchers
            // react to the replacement.
            text.replace(start, end, key)
            if (field.text === text && start + key.length <= text.length) android.text.Selection.setSelection(text, start + key.length)
        }
    }

    /** Toasts shown while the current line runs, each once (Robolectric's record, and utilcode's own toast windows). */
    private val lineToasts = mutableListOf<String>()
    private var toastsSeen = 0
    private val toastWindowsSeen = java.util.Collections.newSetFromMap(java.util.IdentityHashMap<View, Boolean>())

    private var lastToast: String? = null

    private fun noteToasts() {
        val shown: List<android.widget.Toast> = shadowOf(app).shownToasts
        shown.drop(toastsSeen).forEach { toast -> toastText(toast)?.let { lineToasts += it; lastToast = it } }
        toastsSeen = shown.size
        overlayWindows().filter { isToastWindow(it) && toastWindowsSeen.add(it) }.forEach { firstText(it)?.let { text -> lineToasts += text; lastToast = text } }
    }

    /**
     * Lets [ms] of the device's clock pass: the main thread's work posted with a delay runs, and a drawer's slide or a
     * list row's swipe menu sliding open or shut (drawn frame by frame on a device, none drawn here) reaches its end.
     * With [real], the time passes for the app's background timers too.
     */
    fun passTime(ms: Long, real: Boolean = false) {
        var left = ms
        while (left > 0) {
            val step = minOf(left, LINE_TIME_MS)
            if (real) Thread.sleep(step)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(step))
            left -= step
            noteToasts()
            views().filter { it is androidx.drawerlayout.widget.DrawerLayout || it is com.yanzhenjie.recyclerview.SwipeMenuLayout }.forEach { it.computeScroll() }
            settle()
            noteToasts()
        }
    }

    /** Carries out one session line and prints what the screen shows after it. */
    fun run(line: String) {
        val command = line.trim().replace("{invite}", server.state.community.invites.values.lastOrNull()?.code ?: "")
        if (command.isEmpty() || command.startsWith("#")) return
        out.appendLine("> $command")
        // toasts shown before the line (outside any line) are not its own
        noteToasts()
        lineToasts.clear()
        val word = command.substringBefore(" ")
        val rest = command.substringAfter(" ", "").trim()
        when (word) {
            "screen" -> Unit
            "click" -> {
                pace()
                val named = findNamed(rest)
                if (named != null) tap(named, long = false)
                else if (!clickLink(rest)) find(rest)?.let { tap(it, long = false) }
                    // else an element of the page a web view shows (HostWebView)
                    ?: views().mapNotNull { HostWebView.of(it) }.firstOrNull { it.click(rest) } ?: error("nothing to click: $rest")
            }
            "longclick" -> {
                pace()
                tap(find(rest) ?: error("nothing to long-click: $rest"), long = true)
            }
            "type" -> {
                val id = rest.substringBefore(" ")
                val typed = rest.substringAfter(" ", "").replace("{sms}", server.state.lastSms ?: "")
                val view = find(id) as? TextView
                // else a field of the page a web view shows (HostWebView)
                if (view == null) views().mapNotNull { HostWebView.of(it) }.firstOrNull { it.type(id, typed) } ?: error("no text field: $id")
                // a tap into a field that has no focus yet puts the caret at the end of its text
                if (view is EditText && !view.isFocused) view.setSelection(view.length())
                view?.requestFocus()
                if (view != null) type(view, typed)
            }
            // `wait <seconds>`: the person waits; the device's clock runs on
            "wait" -> passTime((rest.toDouble() * 1000).toLong(), real = true)
            "back" -> {
                val dialog = dialog()
                if (dialog != null) dialog.second.onBackPressed() else top?.onBackPressed()
            }
            "grant" -> {
                shadowOf(app).grantPermissions(*rest.split(" ").toTypedArray())
                // drawing over other apps is granted in the system settings, not by a runtime request
                if (android.Manifest.permission.SYSTEM_ALERT_WINDOW in rest.split(" ")) org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true)
            }
            "as" -> out.appendLine(callAs(rest))
            // `home`: the person leaves the app (its screen stops; the app runs on in the background)
            "home" -> activities.forEach { runCatching { it.pause() }; runCatching { it.stop() } }
            "pick" -> pick(rest.split(" ").map { java.io.File(it).absoluteFile })
            // `mic <file>` / `mic off`: what the device's microphone hears (HostMicrophone)
            "mic" -> HostMicrophone.hand(if (rest == "off") null else java.io.File(rest).absoluteFile)
            "drag" -> words(rest).let { drag(it[0], it.getOrElse(1) { error("drag <text> <onto text>") }) }
            "swipe" -> swipe(words(rest).single())
            "scroll" -> rest.split(" ").let { scroll(it[0], it.getOrElse(1) { error("scroll <id> <up|down>") } == "up") }
            "pull" -> refreshLayout(rest).let { if (!it.autoRefresh()) out.appendLine("(no refresh: it is off or running)") }
            "more" -> refreshLayout(rest).let { if (!it.autoLoadMore()) out.appendLine("(no load-more: it is off or running)") }
            "launch" -> relaunch()
            "notification" -> tapNotification(rest)
            "reply" -> words(rest).let { replyTo(it[0], it.drop(1).joinToString(" ")) }
            "client" -> rest.split(" ").let { client(it[0], it.getOrElse(1) { "windows" }) }
            else -> error("unknown line: $command")
        }
        val sms = server.state.lastSms
        noteToasts()
        settle()
        noteToasts()
        passTime(LINE_TIME_MS)
        server.state.lastSms?.takeIf { it != sms }?.let { out.appendLine("(sms: the server sent verify code $it)") }
        lineToasts.forEach { out.appendLine("(toast: $it)") }
        lineToasts.clear()
        printNews()
        out.append(screen())
        flush()
    }

    /**
     * `pick <file> [file ...]`: the person picks these files in the open photo picker; the picker hands them to the
     * result listener the app gave it and closes, as the picker library does after its own selection (and crop).
     */
    private fun pick(files: List<java.io.File>) {
        val listener = PictureSelectionConfig.listener ?: return pickInGrid(files)
        val media = files.map { file -> localMedia(file).apply { compressPath = file.path; cutPath = file.path; isCompressed = true } }
        PictureSelectionConfig.listener = null
        activities.lastOrNull { it.get().javaClass.name.startsWith("com.luck.picture.lib.") }?.get()?.finish()
        listener.onResult(media)
    }

    /**
     * `pick` with the in-chat photo grid (the project's ChatPhotoSelectorGridFragment) open: the files handed over are the
     * person's choice in the grid, given to its adapter as the selection (as ticking them does). The grid itself stays
     * empty: the picker library's grid cells need RecyclerView 1.2 (getAbsoluteAdapterPosition), the build serves 1.1.
     * With no picker open at all, the person saves the files to the device: its videos in the media store.
     */
    private fun pickInGrid(files: List<java.io.File>) {
        val activity = top as? FragmentActivity ?: return mediaStore.addVideos(files)
        val grid = allFragments(activity.supportFragmentManager.fragments)
            .lastOrNull { it is com.luck.picture.lib.ChatPhotoSelectorGridFragment && it.isAdded && it.view != null }
            ?: return mediaStore.addVideos(files)
        val list = grid.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(com.luck.picture.lib.R.id.recyclerview)
        val adapter = list.adapter as com.luck.picture.lib.adapter.PictureImageGridAdapter
        adapter.bindSelectData(files.mapIndexed { i, file ->
            localMedia(file).apply {
                id = i + 1L
                fileName = file.name
                android.graphics.BitmapFactory.Options().also { o ->
                    o.inJustDecodeBounds = true
                    android.graphics.BitmapFactory.decodeFile(file.path, o)
                    width = o.outWidth
                    height = o.outHeight
                }
            }
        })
    }

    /** The picker library's entry for a picked file: its path, type and size. */
    private fun localMedia(file: java.io.File) = LocalMedia().apply {
        path = file.path
        realPath = file.path
        mimeType = if (file.extension == "mp4") "video/mp4" else "image/" + file.extension.replace("jpg", "jpeg")
        size = file.length()
    }

    /** The text of the last toast shown (utilcode's toasts carry it in their own view, or an overlay window of its own). */
    fun toast(): String? {
        noteToasts()
        return lastToast
    }

    private fun toastText(toast: android.widget.Toast): String? {
        val shadow = org.robolectric.shadow.api.Shadow.extract<ShadowToast>(toast)
        (ShadowToast::class.java.getDeclaredField("text").apply { isAccessible = true }.get(shadow) as String?)?.let { return it }
        val view = toast.view ?: return null
        return firstText(view)
    }

    private fun firstText(view: View): String? = when (view) {
        is TextView -> view.text?.toString()
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { firstText(view.getChildAt(it)) }
        else -> null
    }

    /** `as <phone> <METHOD> <path> [json]`: the stand-in server called by another account. */
    fun callAs(args: String): String {
        val parts = args.split(" ", limit = 4)
        val account = accountOf(parts[0])
        val json = parts.getOrNull(3)
        val body = json?.let { RequestBody.create(MediaType.get("application/json; charset=UTF-8"), it) }
            ?: if (parts[1] == "GET" || parts[1] == "DELETE") null else RequestBody.create(null, ByteArray(0))
        val request = Request.Builder().url(server.url.trimEnd('/') + parts[2]).method(parts[1], body)
            .header("Auth-Token", account.token).build()
        return OkHttpClient().newCall(request).execute().use { "server: " + it.body()!!.string() }
    }

    /** The account of this phone; one first used here has signed in before, elsewhere: it is no longer new. */
    private fun accountOf(phone: String) =
        synchronized(server.state) { server.state.accounts[phone] ?: server.state.signIn(phone).also { it.isNew = false } }

    /** A line's words; a text with spaces is given in double quotes. */
    private fun words(text: String) = Regex("\"([^\"]*)\"|(\\S+)").findAll(text).map { it.groupValues[1].ifEmpty { it.groupValues[2] } }.toList()

    /** The app's drag helper of a list (ItemTouchHelper keeps its callback in mCallback). */
    private fun dragHelper(list: androidx.recyclerview.widget.RecyclerView) = (0 until list.itemDecorationCount)
        .map { list.getItemDecorationAt(it) }.filterIsInstance<androidx.recyclerview.widget.ItemTouchHelper>().firstOrNull()

    private fun touchField(helper: androidx.recyclerview.widget.ItemTouchHelper, name: String) =
        androidx.recyclerview.widget.ItemTouchHelper::class.java.getDeclaredField(name).apply { isAccessible = true }.get(helper)

    /** The views showing this text (else a part of it), last first. */
    private fun showing(text: String) = views().filter { (it as? TextView)?.text?.toString()?.trim() == text }
        .ifEmpty { views().filter { (it as? TextView)?.text?.toString()?.contains(text) == true } }.reversed()

    /** The row of a draggable list that shows this text: its list, helper and view holder. */
    private fun draggableRow(text: String): Triple<androidx.recyclerview.widget.RecyclerView, androidx.recyclerview.widget.ItemTouchHelper, androidx.recyclerview.widget.RecyclerView.ViewHolder> {
        for (view in showing(text)) {
            val list = generateSequence(view.parent) { it.parent }.filterIsInstance<androidx.recyclerview.widget.RecyclerView>()
                .firstOrNull { dragHelper(it) != null } ?: continue
            val holder = list.findContainingViewHolder(view) ?: continue
            return Triple(list, dragHelper(list)!!, holder)
        }
        error("no row of a draggable list shows \"$text\"")
    }

    /**
     * `drag <text> <onto text>`: the person presses the row and moves it, row by row, to the place of the other, then
     * lifts the finger, as the app's ItemTouchHelper takes it: the long press picks the row up (the helper's own
     * long-press drag where the callback enables it and the row has drag flags, else the row's long click, where the app
     * starts the drag itself), each row passed is offered to the callback's onMove (a refused one is passed over), and
     * the drop runs the helper's recovery and the callback's clearView (the line's time lets the row settle).
     */
    private fun drag(from: String, onto: String) {
        val (list, helper, holder) = draggableRow(from)
        val target = draggableRow(onto).third
        val callback = touchField(helper, "mCallback") as androidx.recyclerview.widget.ItemTouchHelper.Callback
        val select = androidx.recyclerview.widget.ItemTouchHelper::class.java.getDeclaredMethod("select",
            androidx.recyclerview.widget.RecyclerView.ViewHolder::class.java, Int::class.javaPrimitiveType).apply { isAccessible = true }
        pace()
        // a row with no drag flags stays put (ItemTouchHelper's long press checks them)
        if (callback.isLongPressDragEnabled && callback.getMovementFlags(list, holder) and 0xff0000 != 0)
            select.invoke(helper, holder, androidx.recyclerview.widget.ItemTouchHelper.ACTION_STATE_DRAG)
        else if (!callback.isLongPressDragEnabled) holder.itemView.performLongClick()
        if (touchField(helper, "mSelected") !== holder) {
            out.appendLine("(\"$from\" can't be dragged)")
            return
        }
        val goal = target.adapterPosition
        var next = holder.adapterPosition
        while (next != goal) {
            next += if (goal > next) 1 else -1
            val over = list.findViewHolderForAdapterPosition(next) ?: break
            val at = holder.adapterPosition
            if (callback.onMove(list, holder, over)) {
                callback.onMoved(list, holder, at, over, over.adapterPosition, over.itemView.left, over.itemView.top)
                next = holder.adapterPosition
            }
        }
        select.invoke(helper, null, androidx.recyclerview.widget.ItemTouchHelper.ACTION_STATE_IDLE)
    }

    /**
     * `swipe <text>`: the person swipes the row showing the text open, as its list (SwipeRecyclerView) opens a row's
     * menu: a row open before closes, and the row's menu (its right one, else its left) slides open over the line's time.
     */
    private fun swipe(text: String) {
        for (view in showing(text)) {
            val list = generateSequence(view.parent) { it.parent }.filterIsInstance<com.yanzhenjie.recyclerview.SwipeRecyclerView>().firstOrNull() ?: continue
            val holder = list.findContainingViewHolder(view) ?: continue
            val row = holder.itemView as? com.yanzhenjie.recyclerview.SwipeMenuLayout ?: continue
            val position = holder.adapterPosition - list.headerCount
            if (row.hasRightMenu()) list.smoothOpenRightMenu(position) else list.smoothOpenLeftMenu(position)
            return
        }
        error("no row of a swipe-menu list shows \"$text\"")
    }

    /**
     * `scroll <id> <up|down>`: the person's finger drags the list of that id by about its height, as RecyclerView takes a
     * drag: its scroll state goes to dragging, the list scrolls step by step (its scroll listeners see each step, the
     * rows that come into view are laid out, those that leave it are taken off), and the finger lifted without a fling
     * leaves it idle.
     */
    private fun scroll(id: String, up: Boolean) {
        val list = findNamed(id) as? androidx.recyclerview.widget.RecyclerView ?: error("no list: $id")
        val state = androidx.recyclerview.widget.RecyclerView::class.java.getDeclaredMethod("setScrollState", Int::class.javaPrimitiveType)
            .apply { isAccessible = true }
        state.invoke(list, androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_DRAGGING)
        // Unlike a finger's drag, no touch events reach the list: its item-touch listeners see
        // nothing and no fling follows. Only the scroll listeners and the layout react to
        // scrollBy.
        repeat(10) { list.scrollBy(0, list.height / 10 * if (up) -1 else 1) }
        state.invoke(list, androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE)
    }

    /** The refresh layout of this id, else the one around the view of this id, for `pull` and `more`. */
    private fun refreshLayout(id: String): com.scwang.smartrefresh.layout.SmartRefreshLayout {
        val view = findNamed(id) ?: error("no view: $id")
        return generateSequence(view) { it.parent as? View }.filterIsInstance<com.scwang.smartrefresh.layout.SmartRefreshLayout>().firstOrNull()
            ?: error("no refresh layout at $id")
    }

    /**
     * `launch`: the person closes the app and starts it again from the launcher. Its screens end and its services stop,
     * as when the process ends; what it stored (MMKV, SharedPreferences, the database) stays. The JVM keeps the
     * process-wide singletons (the Application, Koin).
     */
    private fun relaunch() {
        endScreensAndServices()
        screensStarted = 0
        val shadowApp = shadowOf(app)
        while (shadowApp.nextStartedActivity != null || shadowApp.nextStartedService != null || shadowApp.nextStoppedService != null) Unit
        launch()
    }

    private val notificationManager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
    private val shownNotifications = java.util.Collections.newSetFromMap(java.util.IdentityHashMap<android.app.Notification, Boolean>())
    private val clientNews = java.util.concurrent.ConcurrentLinkedQueue<String>()

    private fun notificationTitle(n: android.app.Notification) = n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)?.toString()

    /** Prints the notifications the app posted since the last line, and what happened to the other clients (`client`). */
    private fun printNews() {
        for (posted in notificationManager.activeNotifications) {
            val n = posted.notification
            if (!shownNotifications.add(n)) continue
            out.appendLine("(notification: ${notificationTitle(n)}: ${n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)})")
        }
        while (true) out.appendLine(clientNews.poll() ?: break)
    }

    private fun notification(title: String) = notificationManager.activeNotifications.lastOrNull { notificationTitle(it.notification) == title }
        ?: error("no notification: $title")

    /** `notification <title>`: taps the notification (its content intent); one that cancels itself on a tap goes. */
    private fun tapNotification(title: String) {
        val posted = notification(title)
        posted.notification.contentIntent?.send() ?: error("the notification takes no tap: $title")
        if (posted.notification.flags and android.app.Notification.FLAG_AUTO_CANCEL != 0) notificationManager.cancel(posted.tag, posted.id)
    }

    /** `reply <title> <text>`: answers in the notification's reply action, the text as its remote input's result. */
    private fun replyTo(title: String, text: String) {
        val action = notification(title).notification.actions?.firstOrNull { !it.remoteInputs.isNullOrEmpty() }
            ?: error("the notification has no reply: $title")
        val results = android.os.Bundle().apply { action.remoteInputs.forEach { putCharSequence(it.resultKey, text) } }
        val fillIn = Intent()
        android.app.RemoteInput.addResultsToIntent(action.remoteInputs, fillIn, results)
        action.actionIntent.send(app, 0, fillIn)
    }

    /**
     * `client <phone> <device type>`: another client of the account (windows, mac, web, ...) connects to the server's
     * live connection with that Device-Type, and stays until the server ends it (signed out from the phone).
     */
    private fun client(phone: String, kind: String) {
        val account = accountOf(phone)
        val opened = java.util.concurrent.CountDownLatch(1)
        OkHttpClient().newWebSocket(Request.Builder().url("ws://${server.socketAddress}/socket")
            .header("Auth-Token", account.token).header("Device-Type", kind).build(), object : okhttp3.WebSocketListener() {
            override fun onOpen(webSocket: okhttp3.WebSocket, response: okhttp3.Response) {
                clientNews += "(client $kind of $phone: connected)"
                opened.countDown()
            }

            override fun onClosing(webSocket: okhttp3.WebSocket, code: Int, reason: String) {
                clientNews += "(client $kind of $phone: closed by the server, $code $reason)"
                webSocket.close(code, null)
            }

            override fun onFailure(webSocket: okhttp3.WebSocket, t: Throwable, response: okhttp3.Response?) {
                clientNews += "(client $kind of $phone: failed, ${response?.code() ?: t})"
                opened.countDown()
            }
        })
        opened.await(5, TimeUnit.SECONDS)
    }

    fun flush() {
        print(out)
        System.out.flush()
        out.setLength(0)
    }
}
