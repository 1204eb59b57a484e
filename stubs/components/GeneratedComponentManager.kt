// Stands in for Hilt's GeneratedComponentManager
package components

interface GeneratedComponentManager<T> {
    fun generatedComponent(): T
}
