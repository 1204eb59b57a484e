// Stands in for RxJava's Function interface
package functions

fun interface Mapper {
    fun apply(o: Any?): Any?
}
