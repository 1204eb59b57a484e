/*
 * A reusable no-argument function that always returns false, shared through a singleton.
 */
package app.qa

class AlwaysFalseLambda : () -> Boolean {

    override fun invoke(): Boolean = false

    companion object {
        val ALWAYS_FALSE = AlwaysFalseLambda()
    }
}
