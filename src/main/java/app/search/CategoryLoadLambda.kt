/*
 * Suspend callable making the search fragment load a fixed CategoryInfo(0, "").
 */
package app.search

import com.sylerel.medical.app.data.models.CategoryInfo

internal class CategoryLoadLambda(private val fragment: SearchFragment) {
    suspend operator fun invoke() {
        fragment.loadCategory(CategoryInfo(0, ""))
    }
}
