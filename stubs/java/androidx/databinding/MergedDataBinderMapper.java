// Stand-in for androidx.databinding:databinding-runtime, which no registry serves: the base of the
// generated androidx.databinding.DataBinderMapperImpl, which adds the app's mapper to it.
package androidx.databinding;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/** Asks each added mapper, and the mappers it depends on, in turn. */
public class MergedDataBinderMapper extends DataBinderMapper {

    private final Set<Class<? extends DataBinderMapper>> mExistingMappers = new HashSet<>();

    private final List<DataBinderMapper> mMappers = new CopyOnWriteArrayList<>();

    /** Adds the mapper and, once each, every mapper it depends on. */
    public void addMapper(DataBinderMapper mapper) {
        if (mExistingMappers.add(mapper.getClass())) {
            mMappers.add(mapper);
            for (DataBinderMapper dependency : mapper.collectDependencies()) {
                addMapper(dependency);
            }
        }
    }

    /** Adds the mapper of that class if the class is in the program; otherwise nothing. */
    protected void addMapper(String mapperClassName) {
        try {
            Class<?> mapperClass = Class.forName(mapperClassName);
            addMapper((DataBinderMapper) mapperClass.getDeclaredConstructor().newInstance());
        } catch (ClassNotFoundException absent) {
            // not part of this build
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + mapperClassName, e);
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        return first(mapper -> mapper.getDataBinder(bindingComponent, view, layoutId));
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
        return first(mapper -> mapper.getDataBinder(bindingComponent, view, layoutId));
    }

    private ViewDataBinding first(Function<DataBinderMapper, ViewDataBinding> ask) {
        for (DataBinderMapper mapper : mMappers) {
            ViewDataBinding result = ask.apply(mapper);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}
