// Stands in for a library's per-class handler registered by type
package registry

interface ClassHandler
