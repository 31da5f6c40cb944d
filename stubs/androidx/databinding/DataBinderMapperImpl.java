// Stand-in for the class the data-binding compiler generates (not app code): the mapper DataBindingUtil
// loads, which merges the app's own mapper, com.weldaza.fma.DataBinderMapperImpl. The app's mapper is named,
// not referenced, so DataBindingUtil loads while that mapper is not yet part of the build.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.weldaza.fma");
    }
}
