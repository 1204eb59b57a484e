/*
 * Shows ListViewModel rows as labels in a plain ListView. In list mode it can also classify images
 * picked from the device. Without a recognitionId the fragment listens on the event bus. An
 * EventStartSearchByImageService opens the image picker. The picked image is read as bytes off the
 * main thread and passed to the repository together with the current rows, and the result replaces
 * the rows. In list mode a row click navigates with that row's id.
 */
package com.sylerel.medical.app.ui.features.search_by_image_v2.ui.list_recognitions

import android.content.ActivityNotFoundException
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import app.recognition.PhotoRecognitionRepository
import app.recognition.TaggedHolder
import app.ui.fragments.DeferredAction
import app.ui.fragments.InjectableFragment
import app.ui.fragments.IrListToDetailDirections
import com.soft24hours.dictionaries.dictionary27.R
import com.sylerel.medical.app.events.EventStartSearchByImageService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import support.Services
import java.io.IOException
import kotlin.math.roundToInt

// Lists the saved recognitions, or with a "recognitionId" argument the entities of that recognition
class ListFragment : InjectableFragment() {
    private val model: ListViewModel by viewModels()
    /**
     * Registered as a field because activity-result launchers must be registered before the
     * fragment is started.
     */
    private val picker = registerForActivityResult(ActivityResultContracts.GetContent(), ::classify)
    private val scanner: (Any) -> Unit = {
        if (it is EventStartSearchByImageService) {
            try {
                picker.launch("image/*")
            } catch (e: ActivityNotFoundException) {
                // A device with no app to handle the picker gets a logged error instead of a
                // crash.
                Logger.error(TAG, e, DeferredAction(2))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only list mode subscribes to the bus; with a recognitionId no scanner runs.
        if (model.recognitionId == null) Services.getEventBus().register(scanner)
    }

    override fun onDestroy() {
        // Unregistered in onDestroy to pair with the registration in onCreate, so the bus drops
        // its reference to this fragment's lambda.
        Services.getEventBus().unregister(scanner)
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val adapter = ArrayAdapter<String>(inflater.context, android.R.layout.simple_list_item_1)
        val list = ListView(inflater.context)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ ->
            if (model.recognitionId == null) {
                try {
                    // position indexes rows.value, which the adapter mirrors in the same order;
                    // first is the row's id.
                    findNavController().navigate(IrListToDetailDirections(model.rows.value[position].first))
                } catch (e: IllegalArgumentException) {
                    // navigate throws IllegalArgumentException when the direction cannot be
                    // resolved from the current destination; the error is logged and the click
                    // ignored.
                    Logger.error(TAG, e, DeferredAction(0))
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Each emission replaces the adapter's contents with the labels of the rows.
            model.rows.collect { rows ->
                adapter.clear()
                adapter.addAll(rows.map { it.second })
            }
        }
        return list
    }

    private fun classify(uri: Uri?) {
        // A cancelled pick delivers null, and nothing happens.
        if (uri == null) return
        lifecycleScope.launch {
            try {
                val image = withContext(Dispatchers.IO) {
                    requireContext().contentResolver.openInputStream(uri)!!.use { it.readBytes() }
                }
                // The repository's result is cast unchecked, so it must be a list of id and label
                // pairs.
                @Suppress("UNCHECKED_CAST")
                model.rows.value = model.repository.classify(image, model.rows.value) as List<Pair<Long, String>>
            } catch (e: IOException) {
                // A read or classify failure is logged and shown in a toast with the exception
                // message.
                Logger.error(TAG, e, DeferredAction(3))
                Toast.makeText(requireContext(), getString(R.string.ir_failed, e.message), Toast.LENGTH_LONG).show()
            }
        }
    }

    companion object {
        const val TAG = "ListFragment"
    }
}

class ListViewModel(holder: TaggedHolder, handle: SavedStateHandle) : ViewModel() {
    val repository = PhotoRecognitionRepository(holder)
    /**
     * Null when the navigation arguments have no recognitionId, which selects list mode.
     */
    val recognitionId: Long? = handle["recognitionId"]
    val rows = MutableStateFlow(emptyList<Pair<Long, String>>())

    init {
        // Loads once per view model, so the rows survive configuration changes without another
        // query.
        viewModelScope.launch {
            rows.value = withContext(Dispatchers.IO) {
                // Example: an entity named A with confidence 0.876 is labelled "A 88%: " followed
                // by its description, since 87.6 rounds to 88.
                recognitionId?.let { id ->
                    repository.entities(id).map { it.id to "${it.name} ${(it.confidence * 100).roundToInt()}%: ${it.description}" }
                } ?: repository.recognitions()
            }
        }
    }
}
