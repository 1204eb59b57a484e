// Stands in for the Appodeal IAB adapter's url-handling listener
package com.appodeal.ads.adapters.iab.utils;

public interface b {
    // Called once the url has been handled
    default void b() {
    }

    void d(a_2 event);
}
