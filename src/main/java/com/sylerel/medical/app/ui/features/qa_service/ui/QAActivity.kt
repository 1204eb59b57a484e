/*
 * Hosts the Q&A navigation graph. onCreate inflates qa_activity and takes the controller of the
 * qa_nav_host fragment. It shows the Up arrow on every destination except qaListFragment. The fab
 * starts the add-question navigation in a coroutine. Fragments reach navController by casting
 * their activity to QAActivity.
 */
package com.sylerel.medical.app.ui.features.qa_service.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.qa.AlwaysFalseLambda
import app.qa.NavigateUpFunctionAdapter
import app.qa.QaNavDestinationListener
import app.qa.navigateToAddQuestionCoroutine
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.soft24hours.dictionaries.dictionary27.R
import kotlinx.coroutines.launch

class QAActivityBinding(val root: View) {
    val fab: FloatingActionButton = root.findViewById(R.id.fab)
}

class QAActivity : AppCompatActivity() {
    /**
     * Set in onCreate and null before it.
     */
    var binding: QAActivityBinding? = null
    /**
     * Assigned in onCreate; reading it earlier, for example from a fragment that is not yet
     * attached, throws.
     */
    lateinit var navController: NavController
    /**
     * Wraps AlwaysFalseLambda.ALWAYS_FALSE. onSupportNavigateUp consults it only when navigateUp
     * returns false.
     */
    private val upListener = NavigateUpFunctionAdapter(AlwaysFalseLambda.ALWAYS_FALSE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = QAActivityBinding(layoutInflater.inflate(R.layout.qa_activity, null))
        setContentView(binding!!.root)
        navController = (supportFragmentManager.findFragmentById(R.id.qa_nav_host) as NavHostFragment).navController
        navController.addOnDestinationChangedListener(QaNavDestinationListener(this, 0))
        navController.addOnDestinationChangedListener { _, destination, _ ->
            supportActionBar?.setDisplayHomeAsUpEnabled(destination.id != R.id.qaListFragment)
        }
        // lifecycleScope cancels the navigation coroutine if the activity is destroyed before it
        // finishes.
        binding!!.fab.setOnClickListener { lifecycleScope.launch { navigateToAddQuestionCoroutine() } }
    }

    // Up goes back in the graph; past its start the fallback listener decides.
    override fun onSupportNavigateUp() = navController.navigateUp() || upListener.onNavigateUp()
}
