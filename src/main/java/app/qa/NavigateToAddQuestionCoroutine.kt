/*
 * Moves the Q&A activity's navigation controller from the question list to the add-question screen
 * using an argument-free action.
 */
package app.qa

import androidx.navigation.ActionOnlyNavDirections
import com.sylerel.medical.app.ui.features.qa_service.ui.QAActivity
import com.soft24hours.dictionaries.dictionary27.R

suspend fun QAActivity.navigateToAddQuestionCoroutine() {
    navController.navigate(
        ActionOnlyNavDirections(R.id.action_qaListFragment_to_addQAFragment)
    )
}
