/*
 * An immutable record of one named classification with an entity id, a confidence and a
 * description, tied to a photoRecognitionId.
 */
package app.recognition

data class EntityClassificationEntity(
    val id: Long,
    val photoRecognitionId: Long,
    val name: String,
    val nameEn: String,
    val entityId: Int,
    val confidence: Float,
    val description: String
)
