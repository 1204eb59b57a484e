package app.article

import android.graphics.Bitmap
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.events.EventDispatcher
import app.events.LinkClickEvent
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.sylerel.medical.app.data.models.EncryptedFileContainer
import com.sylerel.medical.app.data.models.StaticData
import com.sylerel.medical.app.utils.analytics.TrackerUtils
import java.net.URLDecoder
import java.util.Locale
import java.util.concurrent.ExecutionException

class WebContentClient(val fragment: ArticleFragment) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String) {
        // The blank page is excluded so loading about:blank does not mark the article as loaded.
        if (!url.contains("about:blank")) {
            fragment.setPageLoaded(true)
        }
    }

    // Serves encrypted bundled assets and loads remote images through the Glide disk cache.
    override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        if (url.startsWith("file:///android_asset/m")) {
            val file = EncryptedFileContainer(url)
            // Stays null if reading the MIME type or opening the stream throws; the error is
            // logged and default handling takes over.
            var response: WebResourceResponse? = null
            try {
                response = WebResourceResponse(file.mimeType(), "UTF-8", file.openStream())


            } catch (e: Throwable) {
                "shouldInterceptRequest(url=$url)".logException(e)

            }
            // The elvis with return falls back to the default WebViewClient result when no
            // response was built.
            return response ?: return super.shouldInterceptRequest(view, url)
        } else {
            try {
                // With no WebView, or an extension other than .jpg, .jpeg, .png or .webp, nothing
                // is intercepted and the default handling runs.
                val webView = fragment.webView
                var bmp: Bitmap
                if (webView != null) {
                    // Lowercasing with Locale.ROOT makes the check case-insensitive without locale
                    // rules, so "PHOTO.JPG" is matched as JPEG.
                    if (url.lowercase(Locale.ROOT)
                            .endsWith(".jpg") || url.lowercase(Locale.ROOT).endsWith(".jpeg")
                    ) {
                        // submit().get() blocks this callback until Glide delivers the bitmap;
                        // DiskCacheStrategy.ALL keeps both source and decoded data on disk for
                        // later loads.
                        bmp = Glide.with(webView)
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .load(url)
                            .submit()
                            .get()
                        // The bitmap is re-encoded as JPEG by the fragment and served with MIME
                        // type image/jpg.
                        return WebResourceResponse(
                            "image/jpg",
                            "UTF-8",
                            fragment.bitmapToStream(bmp, Bitmap.CompressFormat.JPEG)
                        )
                    } else if (url.lowercase(Locale.ROOT).endsWith(".png")) {
                        bmp = Glide.with(webView)
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .load(url)
                            .submit()
                            .get()
                        return WebResourceResponse(
                            "image/png",
                            "UTF-8",
                            fragment.bitmapToStream(bmp, Bitmap.CompressFormat.PNG)
                        )
                    } else if (url.lowercase(Locale.ROOT).endsWith(".webp")) {
                        bmp = Glide.with(webView)
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .load(url)
                            .submit()
                            .get()
                        return WebResourceResponse(
                            "image/webp",
                            "UTF-8",
                            fragment.bitmapToStream(bmp, Bitmap.CompressFormat.WEBP)
                        )
                    }
                }
            } catch (e: ExecutionException) {
                // Only load failures and interruptions are caught; they are printed and the
                // request falls back to the default handling.
                e.printStackTrace()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            return super.shouldInterceptRequest(view, url)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val decodeUrl: String
        try {
            decodeUrl = URLDecoder.decode(url, "UTF-8")
        } catch (e: Exception) {
            // A URL that fails to decode is logged and still swallowed, with no tracking or event.
            e.logException()
            return true
        }
        // detail.value!! assumes the view model already holds a detail when a link is clicked.
        TrackerUtils.in_app_link_click(
            StaticData.lang,
            fragment.viewModel.detail.value!!.name,
            decodeUrl
        )
        EventDispatcher.getInstance().post(LinkClickEvent(decodeUrl))
        // Returning true stops the WebView from navigating itself, so the link is only acted on
        // through the posted event.
        return true
    }
}
