// Stands in for the IAB Open Measurement SDK's view JSON helper under a second name
package layout

typealias LocationJsonFactory = omid.OmidJsonUtils
