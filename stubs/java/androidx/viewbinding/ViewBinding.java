// Stand-in for androidx.databinding:viewbinding, which no registry serves: the one member the tree calls.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A binding of an inflated layout: its root view. */
public interface ViewBinding {
    @NonNull
    View getRoot();
}
