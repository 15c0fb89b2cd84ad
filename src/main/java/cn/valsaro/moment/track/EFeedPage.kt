/*
 * Feed pages with the numeric code sent in tracking events and, for tab pages, the tab key used to
 * find them.
 */
package cn.valsaro.moment.track

enum class EFeedPage(val code: Int, val tabKey: String = "") {
    H5(0, "h5"),
    Attention(1, "tab_attention"),
    Recommend(2, "tab_hot"),
    Topic(3),
    News(4, "tab_novelty"),
    Global(6, "tab_global"),
    Electric(7, "tab_vehicle_311"),
    DualWheel(8, "tab_vehicle_191"),
    Scooter(9, "tab_vehicle_211"),
    SoloWheel(10, "tab_vehicle_201"),
    CoolPlay(11, "tab_vehicle_221"),
    Club(12),
    PersonalPage(13),
    OthersPage(14),
    PostDetail(15),
    TopicNew(16, "tab_label"),
    Local(17, "tab_local"),
    Vehicle(18, "tab_vehicle"),
    Official(19, "tab_official");

    companion object {
        /**
         * Searches in declaration order and returns null for an unknown key, which
         * FeedTracker.track treats as nothing to track.
         */
        fun from(key: String): EFeedPage? {
            return values().find { it.tabKey == key }
        }
    }
}
