// Stands in for a library's data source and its options
package sources

interface DataSource

class SourceOptions
