/*
 * Shared constants for tab extras, paging scenes, the success code, thumbnail width and the row
 * size limit.
 */
package cn.valsaro.moment.data

const val LABEL_ID = 2741

const val EXTRA_TAB_ID = "extra_tab_id"

//分页接口第一页
const val FIRST_PAGE = 1

const val CODE_SUCCESS = "1"

//推荐太阳/达人说 圈子的一行个数
const val SHOW_BTN_LIMIT_SIZE = 5

const val MOMENT_THUMBNAIL_WIDTH = 600

const val SCENE_PAGE = 1 //分页数据
const val SCENE_LIMIT_QA = 2 //推荐问答

const val SCENE_LIMIT = 0 //不分页数据
