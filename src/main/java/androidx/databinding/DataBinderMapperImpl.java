package androidx.databinding;

/**
 * The program's mapper: the app's, which collects those of the modules it uses. The app's
 * mapper joins the build with all of the app's bindings; until then it is absent, so the base
 * library's mapper is added here directly (adding it twice is harmless).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper("com.ralralio.homecontroller.DataBinderMapperImpl");
    addMapper(new cn.zennelin.base.DataBinderMapperImpl());
  }
}
