// Stands in for a library's type-token interface
package typeinfo

interface TypeSource {
    fun getType(): java.lang.reflect.Type
}
