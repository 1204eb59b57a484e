// Stands in for FastAdapter's event hook on the views of list rows
package eventhook

interface ViewEventHook
