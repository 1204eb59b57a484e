// Stands in for a Snowball stemmer library: the Snowball stemmers of lucene-analysis-common
package stemmers

class ArabicStemmer(unused: Int) : org.tartarus.snowball.ext.ArabicStemmer()
class CatalanStemmer(unused: Int) : org.tartarus.snowball.ext.CatalanStemmer()
typealias DanishStemmer = org.tartarus.snowball.ext.DanishStemmer
typealias DutchStemmer = org.tartarus.snowball.ext.DutchStemmer
typealias EnglishStemmer = org.tartarus.snowball.ext.EnglishStemmer
typealias FinnishStemmer = org.tartarus.snowball.ext.FinnishStemmer
typealias FrenchStemmer = org.tartarus.snowball.ext.FrenchStemmer
typealias GermanStemmer = org.tartarus.snowball.ext.GermanStemmer
typealias GreekStemmer = org.tartarus.snowball.ext.GreekStemmer
typealias HungarianStemmer = org.tartarus.snowball.ext.HungarianStemmer
typealias IndonesianStemmer = org.tartarus.snowball.ext.IndonesianStemmer
typealias IrishStemmer = org.tartarus.snowball.ext.IrishStemmer
typealias ItalianStemmer = org.tartarus.snowball.ext.ItalianStemmer
typealias NorwegianStemmer = org.tartarus.snowball.ext.NorwegianStemmer
typealias PorterStemmer = org.tartarus.snowball.ext.PorterStemmer
typealias PortugueseStemmer = org.tartarus.snowball.ext.PortugueseStemmer
typealias RomanianStemmer = org.tartarus.snowball.ext.RomanianStemmer
typealias RussianStemmer = org.tartarus.snowball.ext.RussianStemmer
typealias SpanishStemmer = org.tartarus.snowball.ext.SpanishStemmer
typealias SwedishStemmer = org.tartarus.snowball.ext.SwedishStemmer
typealias TurkishStemmer = org.tartarus.snowball.ext.TurkishStemmer
