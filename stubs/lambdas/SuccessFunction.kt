// Stands in for a one-argument success callback of a task library
package lambdas

typealias SuccessFunction = (Any?) -> Unit
