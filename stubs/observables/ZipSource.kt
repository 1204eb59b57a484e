// Stands in for RxJava's zip operator source (its zipper function)
package observables

class ZipSource(val zipper: functions.Mapper)
