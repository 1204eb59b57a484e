// Stands in for Sentry's replay incremental snapshot event and its source
package io.sentry.rrweb

enum class d { Mutation, MouseMove, MouseInteraction, Scroll, ViewportResize, Input, TouchMove, MediaInteraction, StyleSheetRule, CanvasMutation, Font, Log, Drag, StyleDeclaration }

class e {
    @JvmField var d_3: d? = null
}
