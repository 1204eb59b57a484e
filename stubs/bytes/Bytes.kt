// Stands in for Okio's Buffer, Segment, SegmentPool and checkOffsetAndCount: bytes kept in a chain of chunks
package bytes

import java.io.EOFException
import kotlin.math.min

class Chunk {
    val data = ByteArray(SIZE)
    var start = 0
    var end = 0
    var next: Chunk? = null

    /** Unlinks this chunk and returns the one after it. */
    fun pop(): Chunk? {
        val result = next
        next = null
        return result
    }

    companion object {
        const val SIZE = 8192
    }
}

object ChunkPool {
    private const val MAX = 8
    private val free = ArrayList<Chunk>()

    @Synchronized
    fun take(): Chunk = if (free.isEmpty()) Chunk() else free.removeAt(free.size - 1)

    @Synchronized
    fun recycle(chunk: Chunk) {
        chunk.start = 0
        chunk.end = 0
        chunk.next = null
        if (free.size < MAX) free.add(chunk)
    }
}

object ByteChecks {
    fun checkBounds(size: Long, offset: Long, byteCount: Long) {
        if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
            throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
        }
    }
}

class SegmentBuffer {
    var head: Chunk? = null
    var size = 0L

    private fun tail(): Chunk? {
        var c = head
        while (c?.next != null) c = c.next
        return c
    }

    /**
     * Unlike Okio's Buffer.write, which checks offset and count and throws
     * ArrayIndexOutOfBoundsException, this write has no bounds check, so a negative len copies
     * nothing yet still lowers size.
     */
    fun write(bytes: ByteArray, off: Int = 0, len: Int = bytes.size): SegmentBuffer {
        var t = tail()
        var o = off
        while (o < off + len) {
            if (t == null || t.end == Chunk.SIZE) {
                val c = ChunkPool.take()
                if (t == null) head = c else t.next = c
                t = c
            }
            val n = min(off + len - o, Chunk.SIZE - t.end)
            System.arraycopy(bytes, o, t.data, t.end, n)
            t.end += n
            o += n
        }
        size += len
        return this
    }

    /** Moves byteCount bytes from the head of source to the end of this buffer. */
    fun write(source: SegmentBuffer, byteCount: Long) {
        ByteChecks.checkBounds(source.size, 0, byteCount)
        var left = byteCount
        while (left > 0) {
            val c = source.head!!
            val n = min(left, (c.end - c.start).toLong()).toInt()
            if (n == c.end - c.start) {
                source.head = c.pop()
                val t = tail()
                if (t == null) head = c else t.next = c
                size += n
            } else {
                write(c.data, c.start, n)
                c.start += n
            }
            source.size -= n
            left -= n
        }
    }

    private fun consume(c: Chunk, n: Int) {
        c.start += n
        size -= n
        if (c.start == c.end) {
            head = c.pop()
            ChunkPool.recycle(c)
        }
    }

    /** Reads up to len bytes from the head chunk; -1 when the buffer is empty. */
    fun read(sink: ByteArray, off: Int, len: Int): Int {
        ByteChecks.checkBounds(sink.size.toLong(), off.toLong(), len.toLong())
        if (size == 0L) return -1
        val c = head!!
        val n = min(len, c.end - c.start)
        System.arraycopy(c.data, c.start, sink, off, n)
        consume(c, n)
        return n
    }

    fun readByte(): Byte {
        if (size == 0L) throw EOFException()
        val c = head!!
        val b = c.data[c.start]
        consume(c, 1)
        return b
    }

    fun skip(byteCount: Long) {
        if (size < byteCount) throw EOFException("$byteCount bytes wanted, $size left")
        var left = byteCount
        while (left > 0) {
            val c = head!!
            val n = min(left, (c.end - c.start).toLong()).toInt()
            consume(c, n)
            left -= n
        }
    }

    fun clear() = skip(size)
}
