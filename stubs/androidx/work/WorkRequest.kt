// Stands in for androidx.work's WorkRequest (work-runtime is not a dependency)
package androidx.work

import java.util.UUID

open class WorkRequest(@JvmField val id: UUID = UUID.randomUUID())
