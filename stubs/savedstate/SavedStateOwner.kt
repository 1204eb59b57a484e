// Stands in for Hilt's set of view-model classes that its factory creates with a SavedStateHandle
package savedstate

class SavedStateOwner(vararg models: Class<*>) {
    private val models = models.toSet()

    fun owns(model: Class<*>) = model in models
}
