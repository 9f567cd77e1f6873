// Stand-in for androidx.databinding:databinding-runtime, which no registry serves: the members the
// tree's generated mappers override.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Turns an inflated layout into its generated binding. A mapper answers only for the layouts of
 * its own module and returns null (or 0) for any other.
 */
public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    /** For a layout whose root is a {@code <merge>}: one view per top-level element. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    /**
     * The R.layout id for a root tag "layout/&lt;name&gt;_0", or 0. Nothing here asks for it; the
     * generated mappers that know their tags answer it.
     */
    public int getLayoutId(String tag) {
        return 0;
    }

    /** The name of a binding variable id, or null. Nothing here asks for it either. */
    public String convertBrIdToString(int id) {
        return null;
    }

    /** The mappers of the modules this one depends on. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
