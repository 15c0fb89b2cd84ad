package androidx.databinding;

/**
 * The application's merged data binding mapper (generated form), which DataBindingUtil
 * instantiates: the app module's mapper and the mappers of the modules it depends on. They are
 * named by package, as for feature modules (MergedDataBinderMapper adds ".DataBinderMapperImpl"),
 * and it loads each one (with the mappers it names) when a layout is first looked up; a module not
 * in the build is skipped.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    addMapper("cn.valsaro.valsaro");
    addMapper("cn.valsaro.account");
    addMapper("cn.valsaro.ad");
    addMapper("cn.valsaro.commonlibs");
    addMapper("cn.valsaro.commonres");
    addMapper("cn.valsaro.device");
    addMapper("cn.valsaro.device.search");
    addMapper("cn.valsaro.discover");
    addMapper("cn.valsaro.health");
    addMapper("cn.valsaro.library.album");
    addMapper("cn.valsaro.library.amap");
    addMapper("cn.valsaro.library.amap.navi");
    addMapper("cn.valsaro.library.baidu");
    addMapper("cn.valsaro.library.baidu.navi");
    addMapper("cn.valsaro.library.baidu.search");
    addMapper("cn.valsaro.library.map");
    addMapper("cn.valsaro.library.map.location");
    addMapper("cn.valsaro.library.navi");
    addMapper("cn.valsaro.library.poisearch");
    addMapper("cn.valsaro.me");
    addMapper("cn.valsaro.moment");
    addMapper("cn.valsaro.react");
    addMapper("cn.valsaro.service");
    addMapper("cn.valsaro.sharememorycache");
    addMapper("cn.valsaro.support");
    addMapper("com.chad.library");
    addMapper("com.valsaro.abtest");
    addMapper("com.valsaro.android");
    addMapper("com.valsaro.apm");
    addMapper("com.valsaro.libcapcenter");
    addMapper("com.valsaro.libdynamic");
    addMapper("com.valsaro.valsaro.network.track");
    addMapper("com.valsaro.track");
  }
}
