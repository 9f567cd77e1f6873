// Stand-in for androidx.databinding:databinding-adapters, which no registry serves: the one adapter
// the generated bindings call.
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewBindingAdapter {

    /** The android:background binding: sets (or, with null, removes) the view's background. */
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
