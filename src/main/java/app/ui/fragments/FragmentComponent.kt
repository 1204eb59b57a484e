package app.ui.fragments

// The component of an InjectableFragment, given by its activity
interface FragmentComponent
