// Stands in for the image-classification service: names the main colours of a posted image
package irserver

import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import javax.imageio.ImageIO
import kotlin.math.sqrt

// Serves POST /classify on the loopback address; url goes into the app's "classifier_url" setting
class ClassifierServer(port: Int = 0) : Closeable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val url = "http://${server.address.hostString}:${server.address.port}/classify"

    init {
        server.createContext("/classify") { exchange ->
            val image = ImageIO.read(exchange.requestBody)
            val body = (if (image == null) "not an image" else classify(image)).toByteArray()
            exchange.sendResponseHeaders(if (image == null) 400 else 200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    override fun close() = server.stop(0)

    companion object {
        private val colours = listOf(
            "black" to 0x000000, "white" to 0xFFFFFF, "grey" to 0x808080, "red" to 0xD02020, "orange" to 0xF08020,
            "yellow" to 0xF0E040, "green" to 0x30A040, "blue" to 0x3050D0, "purple" to 0x8040A0, "brown" to 0x805030
        )

        private fun distance(a: Int, b: Int) =
            (0..16 step 8).sumOf { val d = (a shr it and 255) - (b shr it and 255); d * d }

        // Counts the pixels (at most about 40000 sampled) by nearest named colour; the three largest shares are the entities
        fun classify(image: BufferedImage): String {
            val step = maxOf(1, sqrt(image.width * image.height / 40000.0).toInt())
            val sums = Array(colours.size) { IntArray(4) }
            for (y in 0 until image.height step step) for (x in 0 until image.width step step) {
                val rgb = image.getRGB(x, y)
                val sum = sums[colours.indices.minBy { distance(rgb, colours[it].second) }]
                sum[0]++
                for (i in 1..3) sum[i] += rgb shr (24 - 8 * i) and 255
            }
            val total = sums.sumOf { it[0] }.toFloat()
            val entities = colours.indices.sortedByDescending { sums[it][0] }.take(3).filter { sums[it][0] > 0 }.joinToString(",") {
                val s = sums[it]
                val mean = "#%02X%02X%02X".format(s[1] / s[0], s[2] / s[0], s[3] / s[0])
                """{"id":$it,"name":"${colours[it].first}","nameEn":"${colours[it].first}","confidence":${s[0] / total},"description":"mean colour $mean"}"""
            }
            return """{"width":${image.width},"height":${image.height},"entities":[$entities]}"""
        }

        @JvmStatic
        fun main(args: Array<String>) = println(ClassifierServer(args.firstOrNull()?.toInt() ?: 0).url)
    }
}
