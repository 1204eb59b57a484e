// Stands in for FastAdapter's item interface
package items

interface ListItem
