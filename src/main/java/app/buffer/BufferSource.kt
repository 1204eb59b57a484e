/*
 * Adapts a SegmentBuffer to the InboundBuffer contract, so reads, skips, peeks and stream writes
 * all act on the one wrapped source buffer. When a read or skip runs past the end, the error is
 * raised as IndexOutOfBoundsException instead of EOFException. close empties the source.
 */
package app.buffer

import bytes.ByteChecks
import bytes.Chunk
import bytes.ChunkPool
import bytes.SegmentBuffer

import transport.InboundBuffer

import java.io.EOFException
import java.io.IOException
import java.io.OutputStream
import java.nio.ByteBuffer

import kotlin.math.min

class BufferSource(
    @JvmField val source: SegmentBuffer
) : InboundBuffer() {

    /**
     * Passes source and byteCount to write on a fresh SegmentBuffer and wraps that buffer in a new
     * BufferSource.
     */
    override fun peekBytes(byteCount: Int): InboundBuffer {
        val buffer = SegmentBuffer()
        buffer.write(source, byteCount.toLong())

        return BufferSource(buffer)
    }

    @Throws(IOException::class)
    override fun writeTo(stream: OutputStream, byteCount: Int) {
        var byteCountRemaining = byteCount.toLong()
        val buffer = source
        ByteChecks.checkBounds(buffer.size, 0, byteCountRemaining)
        var s: Chunk? = buffer.head
        // Drains chunks from the head. With readable chunks of 5 and 8 bytes and byteCount 10, the
        // first chunk is written whole and recycled. Then 5 bytes of the second are written and
        // its start moves up by 5, leaving 3.
        while (byteCountRemaining > 0L) {
            // The loop relies on the chain holding byteCount readable bytes once checkBounds
            // passes; a null link here throws.
            val chunk = s!!
            val toCopy = min(byteCountRemaining, (chunk.end - chunk.start).toLong()).toInt()
            stream.write(chunk.data, chunk.start, toCopy)

            chunk.start += toCopy
            buffer.size -= toCopy.toLong()
            byteCountRemaining -= toCopy.toLong()

            // A fully written chunk is unlinked from the buffer and returned to the pool.
            if (chunk.start == chunk.end) {
                val toRecycle = s!!
                s = toRecycle.pop()
                buffer.head = s
                ChunkPool.recycle(toRecycle)
            }
        }
    }

    override fun close() {
        source.clear()
    }

    override fun readByteBuffer(buffer: ByteBuffer?) {
        throw UnsupportedOperationException()
    }

    override fun readFully(bs: ByteArray, off: Int, len: Int) {
        var offset = off
        var remainingSize = len
        while (remainingSize > 0) {
            val read = source.read(bs, offset, remainingSize)
            // A read of 10 bytes may arrive as 6 then 4; a -1 before len is reached becomes
            // IndexOutOfBoundsException.
            if (read == -1) throw IndexOutOfBoundsException("EOF trying to read $remainingSize bytes")
            remainingSize -= read
            offset += read
        }
    }

    override fun readUnsignedByte(): Int {
        val result: Byte
        try {
            result = source.readByte()
        } catch (e: EOFException) {
            throw IndexOutOfBoundsException(e.message)
        }
        // Masking maps a byte of -1 to 255, so results lie in 0..255.
        return result.toInt() and 0x000000FF
    }

    override fun size(): Int {
        return source.size.toInt()
    }

    override fun skip(byteCount: Int) {
        try {
            source.skip(byteCount.toLong())
        } catch (e: EOFException) {
            throw IndexOutOfBoundsException(e.message)
        }
    }
}
