/*
 * Checks BufferSource reads, skips, peeks and copies over a SegmentBuffer that holds 10000 bytes,
 * both across segment joins and past the end. Writing out 9000 bytes leaves the head segment
 * starting at 808, that is 9000 - 8192, so the first segment holds 8192 bytes.
 */
package app.buffer

import bytes.SegmentBuffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import java.io.ByteArrayOutputStream

class BufferSourceTest {
    /**
     * Byte i holds i.toByte(), so the unsigned read at offset 255 gives 255.
     */
    private val data = ByteArray(10000) { it.toByte() }

    @Test
    fun readsAcrossChunks() {
        val b = BufferSource(SegmentBuffer().write(data))
        assertEquals(10000, b.size())
        assertEquals(0, b.readUnsignedByte())
        b.skip(254)
        assertEquals(255, b.readUnsignedByte())
        // The reads so far use 1 + 254 + 1 = 256 bytes, so this skip lands at 8190, and the next
        // four bytes straddle offset 8192.
        b.skip(8190 - 256)
        val bs = ByteArray(4)
        b.readFully(bs, 0, 4)
        assertArrayEquals(data.copyOfRange(8190, 8194), bs)
        // The peek returns bytes 8194 to 8199 and also consumes them, since size drops to 1800.
        val peek = b.peekBytes(6)
        assertEquals(6, peek.size())
        assertEquals(10000 - 8200, b.size())
        val out = ByteArrayOutputStream()
        peek.writeTo(out, 6)
        assertArrayEquals(data.copyOfRange(8194, 8200), out.toByteArray())
        b.close()
        assertEquals(0, b.size())

        val w = BufferSource(SegmentBuffer().write(data))
        out.reset()
        w.writeTo(out, 9000)
        assertArrayEquals(data.copyOfRange(0, 9000), out.toByteArray())
        assertEquals(1000, w.size())
        assertEquals(9000 - 8192, w.source.head!!.start)
    }

    @Test
    fun endOfDataThrowsIndexOutOfBounds() {
        val b = BufferSource(SegmentBuffer().write(byteArrayOf(1, 2)))
        // Each read, skip, copy or peek beyond the two stored bytes throws
        // IndexOutOfBoundsException, while readByteBuffer is unsupported whatever it is given.
        assertThrows(IndexOutOfBoundsException::class.java) { b.readFully(ByteArray(3), 0, 3) }
        assertThrows(IndexOutOfBoundsException::class.java) { b.readUnsignedByte() }
        assertThrows(IndexOutOfBoundsException::class.java) { b.skip(1) }
        assertThrows(IndexOutOfBoundsException::class.java) { b.writeTo(ByteArrayOutputStream(), 1) }
        assertThrows(IndexOutOfBoundsException::class.java) { b.peekBytes(1) }
        assertThrows(UnsupportedOperationException::class.java) { b.readByteBuffer(null) }
    }
}
