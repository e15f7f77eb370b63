package com.plugin.ui.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.webkit.HttpAuthHandler
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.webkit.WebViewAssetLoader
import com.plugin.base.interfaces.IEventMethods
import com.plugin.base.subscriber.EventFactory
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.ui.controllers.UIController
import com.plugin.ui.toast.UIToast
import com.plugin.ui.utils.Logger
import java.util.Locale

open class UIWebViewClient(val mContext: Context) : WebViewClient(), IEventMethods {
    private companion object {
        // 仅放行明确列出的外部协议
        private val TRUSTED_EXTERNAL_SCHEMES = setOf(
            "weixin",
            "alipays",
            "alipay",
            "mqqapi",
            "mqqwpa",
            "qqapi",
            "mailto",
            "tel",
            "sms",
            "smsto",
            "market"
        )
    }

    private val assetsLoader = WebViewAssetLoader.Builder()
        .setDomain("com.plugin.web")
        .addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(mContext))
        .addPathHandler("/res/", WebViewAssetLoader.ResourcesPathHandler(mContext))
        .build()

    /**
     * 解析 intent: 链接，清除显式组件和选择器；
     * 仅当 Intent 指定了包名或其 data 使用可信 scheme 时才返回。
     */
    fun parseIntentUrl(url: String, fallbackAction: String?): Intent? {
        // Any parse failure, including a malformed intent: URI, becomes null, so the link is
        // rejected rather than thrown.
        val intent = runCatching { Intent.parseUri(url, Intent.URI_INTENT_SCHEME) }.getOrNull() ?: return null

        // A fallback action applies only when the link names none; an action from the link is
        // kept.
        if (intent.action.isNullOrEmpty() && !fallbackAction.isNullOrEmpty()) {
            intent.action = fallbackAction
        }

        // 清除 Intent URL 携带的显式组件和选择器
        intent.component = null
        intent.selector = null

        // 网页发起的 Intent 只能打开声明了 BROWSABLE 的页面，且不携带 URI 授权标志
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        // The mask clears only the four URI-grant flags and keeps every other flag the link set.
        intent.flags = intent.flags and (
            Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
            ).inv()
        // The context may not be an Activity, and starting an activity from a non-Activity context
        // needs NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        val targetPackage = intent.`package`
        val targetScheme = intent.data?.scheme?.lowercase(Locale.ROOT)
        // Any non-empty package passes whatever the data scheme is. A link with no package passes
        // only when its data scheme is trusted.
        val isTrustedPackage = !targetPackage.isNullOrEmpty()
        val isTrustedIntentScheme = !targetScheme.isNullOrEmpty() && isTrustedScheme(targetScheme)
        if (!isTrustedPackage && !isTrustedIntentScheme) {
            return null
        }

        return intent
    }

    open fun hideLoading() {
        UIController.dismissLoading()
    }

    /**
     * 页面完成加载
     * @param view WebView
     * @param url String
     */
    override fun onPageFinished(view: WebView, url: String) {
        Logger.debug("onPageFinished , Url : $url")
        super.onPageFinished(view, url)
        view.settings.let { setting ->
            setting.loadsImagesAutomatically = true
            setting.blockNetworkImage = false
        }
    }

    /**
     * 页面开始加载
     * @param view WebView
     * @param url String
     * @param favicon Bitmap
     */
    override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
        Logger.debug("onPageStarted , Url : $url , favicon : $favicon")
        super.onPageStarted(view, url, favicon)
        // Images are held back while a page loads. onPageFinished turns them back on.
        view?.settings?.let { setting ->
            setting.loadsImagesAutomatically = false
            setting.blockNetworkImage = true
        }
    }

    /**
     * Notify the host application that an error has occurred while loading a resource.
     *
     * @param view    The WebView that is initiating the callback.
     * @param request The originating request.
     * @param error   Information about the error occurring.
     */
    override fun onReceivedError(view: WebView?, request: WebResourceRequest, error: WebResourceError) {
        // WebResourceError getters need API 23, so older devices log code 0 and a null
        // description.
        val errorCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) error.errorCode else 0
        val errorDescription = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) error.description.toString() else null
        val errorUrl = request.url.toString()
        Logger.debug("onReceivedError (Version Upper than 6.0) , Code : $errorCode, Description : $errorDescription , Url : $errorUrl")
        super.onReceivedError(view, request, error)
    }

    /**
     * Give the host application a chance to take over the control when a new url is about to be loaded in the current WebView.
     * Return true to stop the current WebView, or return false to let the current WebView handle the url.
     * In addition,
     * you can access the Intent of the current url by using Intent.parseUri(url, Intent.URI_INTENT_SCHEME).
     *
     * @param view
     * @param url
     * @return true
     */
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        Logger.debug("shouldOverrideUrlLoading , Url : $url")
        // The prefix test is case-sensitive. Every non-http(s) URL returns true even when opening
        // fails, so the WebView never tries to load it.
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            openExternalUrl(url, fallbackAction = Intent.ACTION_VIEW)
            return true
        }
        // The URL is loaded here and true is returned, so http(s) navigation stays in this
        // WebView.
        view.loadUrl(url)
        return true
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        return request?.url?.let { assetsLoader.shouldInterceptRequest(it) } ?: super.shouldInterceptRequest(view, request)
    }

    /**
     * 通知主机应用程序加载的资源遇到了HTTP认证请求。默认行为是取消请求。
     * @param view WebView
     * @param handler HttpAuthHandler
     * @param host String?
     * @param realm String?
     */
    override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
        Logger.debug("onReceivedHttpAuthRequest , handler : $handler , host : $host , realm : $realm")
        super.onReceivedHttpAuthRequest(view, handler, host, realm)
    }

    /**
     * 通知主机应用程序http错误
     * @param view WebView?
     * @param request WebResourceRequest?
     * @param errorResponse WebResourceResponse?
     */
    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        Logger.debug("onReceivedHttpError , request : $request , WebResourceResponse : $errorResponse")
        super.onReceivedHttpError(view, request, errorResponse)
    }

    /**
     * 通知主机应用程序，webview正在加载已收到过多SSL错误的资源。如果没有此方法的重写版本，默认行为是取消加载。
     * @param view WebView
     * @param handler SslErrorHandler?
     * @param error SslError?
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        Logger.debug("onReceivedSslError , SslErrorHandler : $handler , SslError : $error")
        // Every SSL error cancels the load. The page never proceeds past a certificate error.
        handler?.cancel()
    }

    /**
     * 当渲染器的渲染进程崩溃
     * @param view WebView
     * @param detail RenderProcessGoneDetail
     * @return Boolean
     */
    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        Logger.error("onRenderProcessGone , Detail: $detail")
        // The base result is returned unchanged, so the renderer crash is not reported as handled.
        return super.onRenderProcessGone(view, detail)
    }

    open fun showLoading(message: String = "") {
        UIController.showLoading(message)
    }

    open fun toastMessage(message: String) {
        // Hiding the loader is posted to the UI thread, while the toast is shown on the calling
        // thread.
        ThreadCoroutineScopeUtils.runOnUIThread { hideLoading() }
        UIToast.show(mContext, message)
    }

    override fun <T : Any> sendMessage(event: T, isSticky: Boolean) {
        EventFactory.sendMessage(event, isSticky)
    }

    fun openExternalUrl(
        url: String,
        requestCode: Int? = null,
        fallbackAction: String? = null
    ): Boolean {
        val intent = parseUrlToIntent(url, fallbackAction)
        if (intent == null) {
            Logger.warn("拒绝打开不受信任的外部链接: $url")
            toastMessage("当前链接无法打开")
            return false
        }
        // 检查设备上是否有可处理该 Intent 的应用
        if (intent.resolveActivity(mContext.packageManager) == null) {
            Logger.warn("未找到可处理外部链接的应用: $url")
            toastMessage("未找到可处理当前链接的应用")
            return false
        }
        return try {
            // A requestCode is honoured only from an Activity. Otherwise the activity is started
            // without a result.
            if (requestCode != null && mContext is Activity) {
                mContext.startActivityForResult(intent, requestCode)
            } else {
                mContext.startActivity(intent)
            }
            true
        } catch (e: Exception) {
            Logger.error("openExternalUrl", e)
            toastMessage("当前链接无法打开")
            false
        }
    }

    fun parseUrlToIntent(url: String, fallbackAction: String?): Intent? {
        // 根据链接类型生成外部 Intent，仅放行可信 scheme
        if (url.startsWith("intent:", ignoreCase = true)) {
            return parseIntentUrl(url, fallbackAction)
        }
        val uri = runCatching { Uri.parse(url) }.getOrNull() ?: return null
        // URI schemes are case-insensitive, so the scheme is lowercased before the lookup. A URL
        // without a scheme yields null.
        val scheme = uri.scheme?.lowercase(Locale.ROOT) ?: return null
        if (!isTrustedScheme(scheme)) {
            return null
        }
        return Intent().apply {
            action = fallbackAction
            data = uri
            // BROWSABLE is added only for VIEW. Other actions, or a null action, are sent without
            // it.
            if (fallbackAction == Intent.ACTION_VIEW) {
                addCategory(Intent.CATEGORY_BROWSABLE)
            }
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }

    fun isTrustedScheme(scheme: String): Boolean {
        // Set entries must match exactly, while the two prefixes admit any suffix, so "snssdk1128"
        // passes. Callers must pass a lowercased scheme.
        return TRUSTED_EXTERNAL_SCHEMES.contains(scheme) || scheme.startsWith("snssdk") || scheme.startsWith("dypay")
    }
}
