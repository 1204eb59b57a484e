// Stands in for gRPC's AbstractReadableBuffer: a buffer of received bytes read in order
package transport

import java.io.OutputStream
import java.nio.ByteBuffer

abstract class InboundBuffer {
    abstract fun size(): Int
    abstract fun readUnsignedByte(): Int
    abstract fun skip(byteCount: Int)
    abstract fun readFully(bs: ByteArray, off: Int, len: Int)
    abstract fun readByteBuffer(buffer: ByteBuffer?)
    abstract fun writeTo(stream: OutputStream, byteCount: Int)
    abstract fun peekBytes(byteCount: Int): InboundBuffer
    abstract fun close()
}
