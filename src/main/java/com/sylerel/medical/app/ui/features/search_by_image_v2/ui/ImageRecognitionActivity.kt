/*
 * Hosts the image-recognition navigation graph and acts as the component of its fragments.
 * generatedComponent returns the activity itself, which also implements FragmentComponent. The fab
 * runs DeferredAction(6). The nav controller of ir_nav_host reports destination changes to
 * QaNavDestinationListener.
 */
package com.sylerel.medical.app.ui.features.search_by_image_v2.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import app.qa.QaNavDestinationListener
import app.ui.fragments.DeferredAction
import app.ui.fragments.FragmentComponent
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.soft24hours.dictionaries.dictionary27.R
import components.GeneratedComponentManager

class ImageRecognitionActivity : AppCompatActivity(), GeneratedComponentManager<Any>, FragmentComponent {
    class Binding(val fab: FloatingActionButton)

    /**
     * Set in onCreate and null before it.
     */
    var binding: Binding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ir_activity)
        binding = Binding(findViewById(R.id.fab))
        // starts the scanner
        binding!!.fab.setOnClickListener { DeferredAction(6).invoke() }
        (supportFragmentManager.findFragmentById(R.id.ir_nav_host) as NavHostFragment).navController
            .addOnDestinationChangedListener(QaNavDestinationListener(this, 1))
    }

    // The component of the fragments hosted here
    override fun generatedComponent(): Any = this
}
