// Stands in for Retrofit's enqueue callback: the Dispatcher completes the subscription
package relay

typealias ResultRelay = app.callbacks.Dispatcher
