// Stands in for RxJava's ObjectHelper null check: the same check as Preconditions under its second name
package checks

typealias NullChecks = Preconditions
