// Stands in for R8's unboxed-enum helpers (enum ints are ordinal + 1, 0 is null)
package enums

object EnumInts {
    fun matches(a: Int, b: Int) = a == b
    fun ordinal(value: Int): Int = if (value == 0) throw NullPointerException() else value - 1
}
