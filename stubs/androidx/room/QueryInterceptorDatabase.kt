// Stands in for room-runtime's internal androidx.room.QueryInterceptorDatabase (this class takes its place): logged queries go to the query callback
package androidx.room

class QueryInterceptorDatabase(@JvmField val queryCallback: RoomDatabase.QueryCallback) {
    companion object {
        @JvmStatic
        fun e0(db: QueryInterceptorDatabase, sql: String, args: Array<Any>) = db.queryCallback.onQuery(sql, args.toList())

        @JvmStatic
        fun b(db: QueryInterceptorDatabase, sql: String, args: ArrayList<Any>) = db.queryCallback.onQuery(sql, args)
    }
}
