// Stands in for navigation-ui's AppBarConfiguration (not served here): only its up-navigation fallback listener.
package androidx.navigation.ui

class AppBarConfiguration {
    interface OnNavigateUpListener {
        fun onNavigateUp(): Boolean
    }
}
