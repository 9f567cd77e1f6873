// Stand-in for androidx.databinding:databinding-runtime, which no registry serves. A data-binding
// build generates this interface with getters for instance binding adapters; this project has none.
package androidx.databinding;

public interface DataBindingComponent {
}
