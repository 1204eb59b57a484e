// Stands in for the IAB Open Measurement SDK's JSON helper and switch map under second names
package device

typealias BoundsJsonFactory = omid.OmidJsonUtils
typealias CategoryMappings = omid.SwitchMaps
