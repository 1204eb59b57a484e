// Stands in for an IAB VAST event sink holding its ad controller
package vast

class IabEventSink(val controller: Any?)
