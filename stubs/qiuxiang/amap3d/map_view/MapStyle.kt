// Stand-in for the map style settings of the npm package react-native-amap3d (package
// qiuxiang.amap3d.map_view): the style file names and the custom-style flag that the RN host sets
// before the map views are created.
package qiuxiang.amap3d.map_view

var USE_CUSTOM_STYLE: Boolean = false
var STYLE_FILE_NAME: String = "style.data"
var STYLE_EXTRA_FILE_NAME: String = "style_extra.data"
