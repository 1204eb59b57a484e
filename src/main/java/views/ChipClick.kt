/*
 * Lets a chip take a no-argument lambda; the clicked view is not passed on.
 */
package views

import com.google.android.material.chip.Chip

fun Chip.setOnChipClick(listener: () -> Unit) = setOnClickListener { listener() }
