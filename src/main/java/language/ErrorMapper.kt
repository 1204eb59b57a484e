package language

object ErrorMapper {
    // The service takes a bare language code: "en_US" and "pt-BR" become "en" and "pt".
    fun mapLanguage(lang: String): String = lang.substringBefore('_').substringBefore('-').lowercase().ifEmpty { "en" }
}
