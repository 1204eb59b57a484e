package fulltext

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.soft24hours.dictionaries.dictionary27.R
import com.sylerel.medical.app.data.databases.RepoItems
import errors.toFulltextError
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SearchQuery(val name: String)

// One step of an install; a CONFIRM step waits for the user's answer
class InstallState(val status: Int, val progress: Float = 0f, val error: Int = 0) {
    val answer = CompletableDeferred<Boolean>()

    companion object {
        const val WAITING = 0
        const val PENDING = 1
        const val CONFIRM = 2
        const val CANCELED = 3
        const val INDEXING = 4
        const val INSTALLING = 5
        const val INSTALLED = 6
        const val FAILED = 7
    }
}

class ConfirmationDialogs {
    // requestCode names the request for callers that run several; the answer goes to the install itself
    fun startConfirmationDialogForResult(state: InstallState, activity: Activity, requestCode: Int) {
        AlertDialog.Builder(activity)
            .setMessage(R.string.fulltext_confirm_msg)
            .setPositiveButton(R.string.Ok) { _, _ -> state.answer.complete(true) }
            .setNegativeButton(android.R.string.cancel, null)
            .setOnDismissListener { state.answer.complete(false) }
            .show()
    }
}

// Installs the full-text index: builds it on this device from the items database
class FullTextService(private val context: Context) {
    // Indexes of more items than this ask the user first
    var confirmAbove = 5000
    val confirmationDialogs = ConfirmationDialogs()
    private val lock = Mutex()

    fun requestInstall(query: SearchQuery): Flow<InstallState> = flow {
        if (lock.isLocked) emit(InstallState(InstallState.WAITING))
        lock.withLock {
            // An install that ran meanwhile may have done the work
            if (!RepoItems.needInstallOrUpgradeFts()) return@withLock emit(InstallState(InstallState.INSTALLED, 1f))
            emit(InstallState(InstallState.PENDING))
            if (RepoItems.size(context) > confirmAbove) {
                val confirm = InstallState(InstallState.CONFIRM)
                emit(confirm)
                if (!confirm.answer.await()) return@withLock emit(InstallState(InstallState.CANCELED))
            }
            try {
                RepoItems.indexFts { emit(InstallState(InstallState.INDEXING, it)) }
                emit(InstallState(InstallState.INSTALLING, 1f))
                RepoItems.finishFts()
                emit(InstallState(InstallState.INSTALLED, 1f))
            } catch (e: Exception) {
                emit(InstallState(InstallState.FAILED, error = e.toFulltextError()))
            }
        }
    }.flowOn(Dispatchers.IO)
}
