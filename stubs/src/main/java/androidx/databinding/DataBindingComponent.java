/*
 * Stand-in for the data binding runtime (androidx.databinding:databinding-runtime and
 * databinding-adapters, served only by Google's Maven repository). The app's data-bound layouts
 * come without the data binding compiler, so they must carry the tags it would write: the root
 * "layout/<name>_0", each bound view "binding_<index>".
 */
package androidx.databinding;

/**
 * Holds the binding adapters of a binding that are instance methods; the app uses none.
 */
public interface DataBindingComponent {
}
