// Stands in for FastAdapter's parent adapter
package adapters

open class ParentAdapter
