/*
 * Wraps the WeChat and QQ SDKs for third-party login and for sharing a web link with a title, a
 * fixed description and a thumbnail. One lazily built instance holds both SDK handles. Each WeChat
 * call recreates and registers mWxApi, while mTencent is created by init and recreated by each QQ
 * share. QQlogin, QQlogout and WxDetach act on whichever handle was stored last. WeChat shares
 * send a thumbnail as JPEG bytes from bmpToByteArray, while QQ shares pass image URLs built from
 * BASE_URL.
 */
package com.ralrora.lib_share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_share.entity.QqResultEntity
import com.tencent.connect.share.QQShare
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream

class ShareLoginInstance {

	/**
	 * Overwritten by every WeChat login or share, so it always refers to the most recently
	 * registered API object.
	 */
	private var mWxApi: IWXAPI? = null
	/**
	 * Null until init or a QQ share runs, and QQlogin and QQlogout do nothing while it is null.
	 */
	private var mTencent: Tencent? = null

	companion object {

		/**
		 * SYNCHRONIZED makes the first concurrent accesses build one shared instance, so every
		 * caller sees the same two SDK handles.
		 */
		val instance: ShareLoginInstance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
			ShareLoginInstance()
		}

		/**
		 * APP_ID 替换为你的应用从官方网站申请到的合法appId
		 */
		val WX_APP_ID = "YOUR_WX_APP_ID"

		/**
		 * WeChat OAuth scope sent with the auth request so the login grants access to the user's
		 * profile.
		 */
		private const val SCOPE = "snsapi_userinfo"
		private const val QQ_SCOPE = "get_simple_userinfo"
		/**
		 * Sent as the auth request's state, which WeChat returns with the response so the receiver
		 * can match it to this request.
		 */
		private const val LOGIN_STATE = "www.app.example"

		/**
		 * Mutable and read at call time, so a change affects every later share. For example, icon
		 * "a.png" becomes "$BASE_URL/images/icon/a.png".
		 */
		var BASE_URL = ConstantUtils.IMAGE_PATH

		val QQ_APP_ID = "YOUR_QQ_APP_ID"

	}

	fun init(context: Context) {
		regToWx(context)
		// Uses the application context so the Tencent instance keeps no reference to a short-lived
		// Activity.
		mTencent = Tencent.createInstance(QQ_APP_ID, context.applicationContext)
	}

	private fun regToWx(context: Context) {
	}

	/**
	 * 微信登陆
	 */
	fun wxLogin(context: Context) {
		// A new API object is created and registered on every call, so no earlier init is needed
		// for WeChat.
		mWxApi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true)
		mWxApi?.registerApp(WX_APP_ID)

		if (mWxApi?.isWXAppInstalled == true) {
			//授权登陆
			val req = SendAuth.Req()
			req.scope = SCOPE
			req.state = LOGIN_STATE
			// sendReq only hands the request to the WeChat app, and the auth result comes back
			// outside this method.
			mWxApi?.sendReq(req)
		} else {
			ToastUtils.showShort("您还未安装微信客户端")
		}
	}

	fun wxShare(context: Context, title: String?, url: String?, nickname: String, icon: String?) {
		mWxApi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true)
		mWxApi?.registerApp(WX_APP_ID)

		if (mWxApi?.isWXAppInstalled == true) {

			val webpage = WXWebpageObject()
			// A null url falls back to the fixed default site, so the web page object never has a
			// null address.
			webpage.webpageUrl = url ?: "https://app.example"
			//用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
			val msg = WXMediaMessage(webpage)

			msg.title = title
			msg.description = "乐鲸是一个游戏玩家开黑交流平台"

			if (icon.isNullOrEmpty()) {
				// The bundled default icon is sent unscaled, and passing true recycles it once it
				// has been compressed.
				val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.icon_community_default_icon)
				msg.thumbData = bmpToByteArray(bitmap, true)

				val req = SendMessageToWX.Req()
				req.transaction = buildTransaction("webpage")
				req.message = msg
				// WXSceneSession sends the link to a chat, while wxShareFriend uses the timeline
				// scene instead.
				req.scene = SendMessageToWX.Req.WXSceneSession
				mWxApi?.sendReq(req)
			} else {
				// downloadOnly yields the cached file, and preload starts the request without a
				// view. The message is therefore sent asynchronously from onResourceReady, after
				// wxShare has already returned.
				Glide.with(context)
					.downloadOnly()
					.load("$BASE_URL/images/icon/$icon")
					.listener(object : RequestListener<File> {
						override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<File>?, isFirstResource: Boolean): Boolean {
							// Returning false leaves Glide's default failure handling in place,
							// and no share request is sent.
							return false
						}

						override fun onResourceReady(resource: File, model: Any?, target: Target<File>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
							try {
								// 缩放为 120x150 的缩略图
								val bitmap = Bitmap.createScaledBitmap(
									BitmapFactory.decodeStream(
										FileInputStream(
											resource
										)
									), 120, 150, true
								)
								// msg is captured from the enclosing call, so the thumbnail is
								// attached only once the download is ready.
								msg.thumbData = bmpToByteArray(bitmap, true)

								val req = SendMessageToWX.Req()
								req.transaction = buildTransaction("webpage")
								req.message = msg
								req.scene = SendMessageToWX.Req.WXSceneSession
								mWxApi?.sendReq(req)
							} catch (e: Exception) {
								// Any decode or send failure is only printed, and the share is
								// dropped.
								e.printStackTrace()
							}
							// false lets Glide continue its normal delivery of the resource.
							return false
						}
					}).preload()
			}
		} else {
			ToastUtils.showShort("您还未安装微信客户端")
		}
	}

	/**
	 * Builds the same message as wxShare but posts it to the WeChat timeline instead of a chat.
	 */
	fun wxShareFriend(context: Context, title: String?, url: String?, nickname: String, icon: String?) {
		mWxApi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true)
		mWxApi?.registerApp(WX_APP_ID)

		if (mWxApi?.isWXAppInstalled == true) {

			val webpage = WXWebpageObject()
			webpage.webpageUrl = url ?: "https://app.example"
			//用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象
			val msg = WXMediaMessage(webpage)

			msg.title = title
			msg.description = "乐鲸是一个游戏玩家开黑交流平台"

			if (icon.isNullOrEmpty()) {
				val bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.icon_community_default_icon)
				msg.thumbData = bmpToByteArray(bitmap, true)

				val req = SendMessageToWX.Req()
				req.transaction = buildTransaction("webpage")
				req.message = msg
				req.scene = SendMessageToWX.Req.WXSceneTimeline
				mWxApi?.sendReq(req)
			} else {
				Glide.with(context)
					.downloadOnly()
					.load("$BASE_URL/images/icon/$icon")
					.listener(object : RequestListener<File> {
						override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<File>?, isFirstResource: Boolean): Boolean {
							return false
						}

						override fun onResourceReady(resource: File, model: Any?, target: Target<File>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
							try {
								// 缩放为 120x150 的缩略图
								val bitmap = Bitmap.createScaledBitmap(
									BitmapFactory.decodeStream(
										FileInputStream(
											resource
										)
									), 120, 150, true
								)
								msg.thumbData = bmpToByteArray(bitmap, true)

								val req = SendMessageToWX.Req()
								req.transaction = buildTransaction("webpage")
								req.message = msg
								req.scene = SendMessageToWX.Req.WXSceneTimeline
								mWxApi?.sendReq(req)
							} catch (e: Exception) {
								e.printStackTrace()
							}
							return false
						}
					}).preload()
			}

		} else {
			ToastUtils.showShort("您还未安装微信客户端")
		}
	}

	/**
	 * Unlike the WeChat paths, the image is passed as a URL and the QQ SDK fetches it itself, so
	 * no thumbnail bytes are built here.
	 */
	fun shareQQ(activity: Activity, title: String?, url: String?, nickname: String, icon: String?) {
		mTencent = Tencent.createInstance(QQ_APP_ID, activity.applicationContext)
		val bundle = Bundle()
		//分享类型
		bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)//固定为QQShare.SHARE_TO_QQ_TYPE_DEFAULT
		bundle.putString(QQShare.SHARE_TO_QQ_TITLE, title ?: "乐鲸")//标题
		bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, "乐鲸是一个游戏玩家开黑交流平台")//摘要
		bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url ?: "https://app.example") //内容地址

		if (icon.isNullOrEmpty()) {
			// An empty or null icon selects the fixed default logo under BASE_URL.
			bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "$BASE_URL/static/img/logo_wefun_default.jpg")
		} else {
			bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "$BASE_URL/images/icon/$icon")//分享的图片
		}
		// The listener ignores all outcomes, so callers receive no feedback about the share.
		mTencent?.shareToQQ(activity, bundle, object : IUiListener {
			override fun onComplete(p0: Any?) {
			}

			override fun onCancel() {

			}

			override fun onError(p0: UiError?) {

			}

		})
	}

	fun shareQQZom(activity: Activity, title: String?, url: String?, nickname: String, icon: String?) {
		mTencent = Tencent.createInstance(QQ_APP_ID, activity.applicationContext)
		val bundle = Bundle()
		//分享类型
		bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)//固定为QQShare.SHARE_TO_QQ_TYPE_DEFAULT
		bundle.putString(QQShare.SHARE_TO_QQ_TITLE, title ?: "乐鲸")//标题
		bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, "乐鲸是一个游戏玩家开黑交流平台")//摘要
		bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url ?: "https://app.example") //内容地址

		if (icon.isNullOrEmpty()) {
			// Qzone reads the image key as an ArrayList of URLs, whereas shareQQ stores a single
			// string under the same key.
			bundle.putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL, arrayListOf("$BASE_URL/static/img/logo_wefun_default.jpg"))
		} else {
			bundle.putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL, arrayListOf("$BASE_URL/images/icon/$icon"))//分享的图片, 以ArrayList<String>的类型传入，以便支持多张图片
		}
		mTencent?.shareToQzone(activity, bundle, object : IUiListener {
			override fun onComplete(p0: Any?) {

			}

			override fun onCancel() {

			}

			override fun onError(p0: UiError?) {

			}

		})
	}

	fun buildTransaction(type: String?): String {
		// Appends the current millis to the type, for example "webpage" at 12345 ms gives
		// "webpage12345". A null type yields just the millis.
		return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
	}

	fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
		val output = ByteArrayOutputStream()
		// Quality 100 keeps the JPEG at full quality, and compression must happen before any
		// recycle because a recycled bitmap cannot be compressed.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, output)
		if (needRecycle) {
			// Safe to recycle here because the bytes are already in the stream.
			bmp.recycle()
		}
		val result = output.toByteArray()
		try {
			output.close()
		} catch (e: Exception) {
			e.printStackTrace()
		}
		return result
	}

	fun WxDetach() {
		// Detaches only the last created API object, since earlier ones were replaced in mWxApi.
		mWxApi?.detach()
	}

	fun QqActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
		// Passes an Activity result to the Tencent SDK with a listener that only logs completion
		// or errors.
		Tencent.onActivityResultData(requestCode, resultCode, data, object : IUiListener {

			override fun onComplete(p0: Any?) {
				LogUtils.e("onComplete", p0.toString())
			}

			override fun onCancel() {

			}

			override fun onError(p0: UiError?) {
				LogUtils.e("onError", p0?.errorCode, p0?.errorMessage, p0?.errorDetail)
			}

		})
	}

	/** Ends the QQ session, so the next QQlogin signs in again. */
	fun QQlogout(context: Context) {
		mTencent?.logout(context)
	}

	fun QQlogin(context: Activity, callback: (entity: QqResultEntity) -> Unit) {
		// Login runs only without a valid session, so with a live session the callback is never
		// invoked.
		if (mTencent?.isSessionValid != true) {
			mTencent?.login(context, QQ_SCOPE, object : IUiListener {
				override fun onComplete(p0: Any?) {
					LogUtils.e("onComplete", p0.toString())
					// Parses the SDK's reply object through its string form into QqResultEntity
					// with Gson.
					val data = GsonUtils.fromJson(p0.toString(), QqResultEntity::class.java)
					callback(data)
				}

				override fun onCancel() {

				}

				override fun onError(p0: UiError?) {
					LogUtils.e("onError", p0?.errorCode, p0?.errorMessage, p0?.errorDetail)
				}

			})
		}
	}
}
