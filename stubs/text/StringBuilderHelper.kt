// Stands in for the compiler's outlined StringBuilder helper
package text

object StringBuilderHelper {
    @JvmStatic
    fun appendAndBuild(builder: StringBuilder, value: Long, suffix: String): String =
        builder.append(value).append(suffix).toString()
}
