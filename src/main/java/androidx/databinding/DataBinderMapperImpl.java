package androidx.databinding;

/**
 * The application's merged data binding mapper (generated form), which DataBindingUtil
 * instantiates: the app module's mapper and the mappers of the modules it depends on. They are
 * named by class, as for feature modules, and MergedDataBinderMapper loads each one (with the
 * mappers it names) when a layout is first looked up; a module not in the build is skipped.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    addMapper("cn.valsaro.valsaro.DataBinderMapperImpl");
    addMapper("cn.valsaro.account.DataBinderMapperImpl");
    addMapper("cn.valsaro.ad.DataBinderMapperImpl");
    addMapper("cn.valsaro.commonlibs.DataBinderMapperImpl");
    addMapper("cn.valsaro.commonres.DataBinderMapperImpl");
    addMapper("cn.valsaro.device.DataBinderMapperImpl");
    addMapper("cn.valsaro.device.search.DataBinderMapperImpl");
    addMapper("cn.valsaro.discover.DataBinderMapperImpl");
    addMapper("cn.valsaro.health.DataBinderMapperImpl");
    addMapper("cn.valsaro.library.album.DataBinderMapperImpl");
    addMapper("cn.valsaro.library.amap.DataBinderMapperImpl");
    addMapper("cn.valsaro.library.amap.navi.DataBinderMapperImpl");
    addMapper("cn.valsaro.library.baidu.DataBinderMapperImpl");
    addMapper("cn.valsaro.library.baidu.navi.DataBinderMapperImpl");
    addMapper("cn.valsaro.library.baidu.search.DataBinderMapperImpl");
    addMapper("cn.valsaro.library.map.DataBinderMapperImpl");
    addMapper("cn.valsaro.library.map.location.DataBinderMapperImpl");
    addMapper("cn.valsaro.library.navi.DataBinderMapperImpl");
    addMapper("cn.valsaro.library.poisearch.DataBinderMapperImpl");
    addMapper("cn.valsaro.me.DataBinderMapperImpl");
    addMapper("cn.valsaro.moment.DataBinderMapperImpl");
    addMapper("cn.valsaro.react.DataBinderMapperImpl");
    addMapper("cn.valsaro.service.DataBinderMapperImpl");
    addMapper("cn.valsaro.sharememorycache.DataBinderMapperImpl");
    addMapper("cn.valsaro.support.DataBinderMapperImpl");
    addMapper("com.chad.library.DataBinderMapperImpl");
    addMapper("com.valsaro.abtest.DataBinderMapperImpl");
    addMapper("com.valsaro.android.DataBinderMapperImpl");
    addMapper("com.valsaro.apm.DataBinderMapperImpl");
    addMapper("com.valsaro.libcapcenter.DataBinderMapperImpl");
    addMapper("com.valsaro.libdynamic.DataBinderMapperImpl");
    addMapper("com.valsaro.valsaro.network.track.DataBinderMapperImpl");
    addMapper("com.valsaro.track.DataBinderMapperImpl");
  }
}
