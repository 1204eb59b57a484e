package com.sylerel.medical.app.data.models

import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils

// One dictionary item; text is the HTML body of its article.
class Detail(val id: Int, val name: String, val text: String) {

    // The article page: style from the assets, night colours with the night theme, and every
    // selected word marked where it occurs outside a tag.
    fun buildContent(context: Context, selectedItems: List<Any>): String {
        var body = text
        for (item in selectedItems) {
            val word = item.toString()
            if (word.isNotBlank())
                body = body.replace(Regex("(${Regex.escape(word)})(?![^<]*>)", RegexOption.IGNORE_CASE), "<mark>\$1</mark>")
        }
        val night = (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        return "<html><head><meta charset=\"utf-8\"><link rel=\"stylesheet\" href=\"m/article.css\"></head>" +
            "<body class=\"${if (night) "night" else "day"}\"><h1>${TextUtils.htmlEncode(name)}</h1>$body</body></html>"
    }
}
