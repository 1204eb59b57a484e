/*
 * A category id paired with its name, compared by both fields.
 */
package com.sylerel.medical.app.data.models

data class CategoryInfo(val id: Int, val name: String)
