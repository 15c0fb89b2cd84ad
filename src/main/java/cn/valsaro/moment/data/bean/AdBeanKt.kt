/*
 * Builds a fixed AdBean sample with four items that share one image for both light and dark
 * themes. The first three items jump to a web address. The last uses an app scheme link whose
 * query carries nested JSON parameters. The JvmName annotation keeps the Java-facing class name
 * AdBeanKt instead of the default AdBeanKtKt.
 */
@file:JvmName("AdBeanKt")

package cn.valsaro.moment.data.bean

fun mockAdBean(): AdBean {
    // The index is left at its default of zero, so the list starts at the first item.
    val mockAdBean = AdBean(
        adItems = arrayListOf(
            AdItem(
                img_light = "https://images.example/202204071511111649315471957.png",
                img_dark = "https://images.example/202204071511111649315471957.png",
                jumpPage = "http://www.baidu.com"
            ),
            AdItem(
                img_light = "https://images.example/202204071511111649315471957.png",
                img_dark = "https://images.example/202204071511111649315471957.png",
                jumpPage = "http://www.baidu.com"
            ),
            AdItem(
                img_light = "https://images.example/202204071511111649315471957.png",
                img_dark = "https://images.example/202204071511111649315471957.png",
                jumpPage = "http://www.baidu.com"
            ),
            AdItem(
                img_light = "https://images.example/202204071511111649315471957.png",
                img_dark = "https://images.example/202204071511111649315471957.png",
                jumpPage = "app://app.example/jumpToPage?destination=RN_PAGE&parameters={\"url\":\"BatteryInfo\",\"parameters\":{\"route\":\"Index_bt\"}}"
            )
        )
    )
    // A new instance is built on every call, so callers never share one list.
    return mockAdBean
}
