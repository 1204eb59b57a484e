// Stands in for Cronet's file-channel upload provider
package org.chromium.net

interface c_2 {
    @Throws(java.io.IOException::class)
    fun getChannel(): java.nio.channels.FileChannel
}
