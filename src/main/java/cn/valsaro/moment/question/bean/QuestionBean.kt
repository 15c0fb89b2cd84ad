/*
 * Builds fixed question, tab, answer and comment data by parsing JSON string literals with Gson,
 * all through static calls on the companion object. Each parse passes a TypeToken subclass so Gson
 * keeps the generic element type and fills real bean objects rather than untyped maps. Every call
 * creates a new Gson and parses again, so callers always get fresh objects and can change them
 * without affecting later calls. The list methods only repeat the single-item methods, so no state
 * is shared between any of the functions.
 */
package cn.valsaro.moment.question.bean

import cn.valsaro.moment.search.bean.SearchQuestionBean

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The class holds no instance state; everything is reached through the companion, for example
 * QuestionBean.getQuestionAnswerList().
 */
class QuestionBean {
    companion object {
        /**
         * Returns two entries, keys "recommend" then "new", in the order of the JSON array. Gson
         * fills the fields by reflection, so the non-null Kotlin types are not checked, and a key
         * dropped from the string would leave null in a non-null property.
         */
        fun getQuestionCategoryType(): ArrayList<QuestionCategoryType> {
            return Gson().fromJson(
                "[{\"key\":\"recommend\",\"title\":\"推荐\"},{\"key\":\"new\",\"title\":\"最新\"}]",
                object : TypeToken<ArrayList<QuestionCategoryType>>() {}.type
            )
        }

        /**
         * Returns six tabs in array order; category_id stays a String ("421", "311", …), so
         * callers comparing it with numeric ids must convert it first.
         */
        fun getQuestionVehicleType(): ArrayList<QuestionVehicleType> {
            return Gson().fromJson(
                "[{\"category_id\":\"421\",\"category_name\":\"配件\",\"img\":\"https://public-cdn.example/v6/tab/parts.png\"},{\"category_id\":\"311\",\"category_name\":\"九号电动\",\"img\":\"https://public-cdn.example/v6/tab/escooter.png\"},{\"category_id\":\"191\",\"category_name\":\"双轮\",\"img\":\"https://public-cdn.example/v6/tab/s.png\"},{\"category_id\":\"201\",\"category_name\":\"独轮\",\"img\":\"https://public-cdn.example/v6/tab/one.png\"},{\"category_id\":\"211\",\"category_name\":\"滑板\",\"img\":\"https://public-cdn.example/v6/tab/kickscooter.png\"},{\"category_id\":\"221\",\"category_name\":\"酷玩\",\"img\":\"https://public-cdn.example/v6/tab/play.png\"}]",
                object : TypeToken<ArrayList<QuestionVehicleType>>() {}.type
            )
        }

        /**
         * Returns two questions. Several count fields are JSON null, and the second object has no
         * join_user or join_count keys, so Gson leaves those fields unset on that element.
         */
        fun getCircleVehicleTabQa(): ArrayList<SearchQuestionBean> {
            return Gson().fromJson(
                "[{\"id\":\"161\",\"faq_type\":\"0\",\"img_arr\":[],\"video_arr\":[],\"uid\":0,\"nickname\":\"\",\"avatar\":\"\",\"grouptitle\":\"\",\"have_vehicle\":0,\"title\":\"外挂电池上的按钮是用做什么的?\",\"desc\":\"外挂电池上的按钮是用做什么的?\",\"vehicle_type\":61,\"status\":\"1\",\"award\":0,\"recommend_status\":\"0\",\"recommend_uid\":0,\"support_num\":0,\"num\":0,\"inside_cid\":null,\"view_num\":null,\"share_num\":null,\"comment_num\":null,\"collect_num\":null,\"create_date\":1637743512,\"is_hide\":0,\"share_url\":\"https://h5-test.example?id=161\",\"faq_info_type\":2,\"content\":\"电池上的按钮按一下可以看到外挂电池的电量\",\"join_user\":[],\"join_count\":0},{\"id\":\"7011\",\"faq_type\":\"0\",\"img_arr\":[],\"video_arr\":[],\"uid\":0,\"nickname\":\"\",\"avatar\":\"\",\"grouptitle\":\"\",\"have_vehicle\":0,\"title\":\"补习班打扮打扮\",\"desc\":\"北戴河的\",\"vehicle_type\":431,\"status\":\"1\",\"award\":0,\"recommend_status\":\"0\",\"recommend_uid\":0,\"support_num\":0,\"num\":4,\"inside_cid\":null,\"view_num\":null,\"share_num\":null,\"comment_num\":null,\"collect_num\":null,\"create_date\":1644922779,\"is_hide\":0,\"share_url\":\"https://h5-test.example?id=7011\",\"faq_info_type\":2,\"content\":\"混合机\"}]",
                object : TypeToken<ArrayList<SearchQuestionBean>>() {}.type
            )
        }

        /**
         * Result size is 6: indexes 0 to 4 come from getQuestionAnswer and index 5 from
         * getQuestionAnswerVideo. All six share the id "15131", so code that tells entries apart
         * by id will treat them as one.
         */
        fun getQuestionAnswerList(): ArrayList<QuestionAnswerBean> {
            val list = arrayListOf<QuestionAnswerBean>()
            // `0 until 5` excludes 5, so i runs 0 to 4 and the loop adds five items; i itself is
            // unused.
            for (i in 0 until 5) {
                list.add(getQuestionAnswer())
            }
            // Added after the loop, so the video answer is always the last element.
            list.add(getQuestionAnswerVideo())
            return list
        }

        /**
         * Parses one answer with seven img_arr entries, an empty video_arr, answer_type "1" and
         * two comments with empty reply_lst. Counts such as share_num "35" and comment_num "21"
         * are strings in the JSON and are not derived from the arrays, since comments holds only 2
         * entries.
         */
        fun getQuestionAnswer(): QuestionAnswerBean {
            return Gson().fromJson(
                "{\"id\":\"15131\",\"img_arr\":[{\"img_id\":\"4159481\",\"img\":\"https://data-cdn-test.example/201912061455591575615359200.jpg\",\"width\":\"500\",\"height\":\"617\",\"feed_id\":\"15131\"},{\"img_id\":\"4159491\",\"img\":\"https://data-cdn-test.example/201912061455591575615359347.jpg\",\"width\":\"505\",\"height\":\"300\",\"feed_id\":\"15131\"},{\"img_id\":\"4159501\",\"img\":\"https://data-cdn-test.example/201912061455591575615359928.png\",\"width\":\"1024\",\"height\":\"640\",\"feed_id\":\"15131\"},{\"img_id\":\"4159511\",\"img\":\"https://data-cdn-test.example/201912061456001575615360982.jpg\",\"width\":\"1024\",\"height\":\"576\",\"feed_id\":\"15131\"},{\"img_id\":\"4159521\",\"img\":\"https://data-cdn-test.example/201912061456011575615361680.png\",\"width\":\"1844\",\"height\":\"4733\",\"feed_id\":\"15131\"},{\"img_id\":\"4159531\",\"img\":\"https://data-cdn-test.example/201912061456081575615368885.png\",\"width\":\"1024\",\"height\":\"640\",\"feed_id\":\"15131\"},{\"img_id\":\"4159541\",\"img\":\"https://data-cdn-test.example/201912061456081575615368502.jpg\",\"width\":\"1024\",\"height\":\"576\",\"feed_id\":\"15131\"}],\"video_arr\":[],\"uid\":\"9020021\",\"nickname\":\"测试用户\",\"avatar\":\"\",\"grouptitle\":\"管理员\",\"have_vehicle\":0,\"faq_id\":\"40011\",\"faq_uid\":\"13255231\",\"content\":\"234\",\"accept_status\":\"0\",\"accept_uid\":\"0\",\"share_url\":\"https://h5-test.example?id=23441&faq_info_type=1&answer_id=1234\",\"praise_num\":\"0\",\"share_num\":\"35\",\"is_praise\":false,\"comment_num\":\"21\",\"create_date\":\"1575615372\",\"answer_type\":\"1\",\"is_hide\":0,\"comments\":[{\"comment_id\":\"28275971\",\"uid\":\"37472561\",\"content\":\"固件问题\",\"hierarchy\":\"10\",\"praise_num\":\"0\",\"create_date\":\"1653551381\",\"nickname\":\"\",\"grouptitle\":\"\",\"faq_info_type\":1,\"faq_answer_id\":\"15131\",\"avatar\":\"\",\"ori_comment_id\":\"\",\"have_vehicle\":0,\"reply_lst\":[]},{\"comment_id\":\"28270241\",\"uid\":\"52503751\",\"content\":\"啊哈哈，低价卖了吧 用你的小米1s\",\"hierarchy\":\"7\",\"praise_num\":\"0\",\"create_date\":\"1653531012\",\"nickname\":\"\",\"grouptitle\":\"\",\"faq_info_type\":1,\"ori_comment_id\":\"\",\"faq_answer_id\":\"15131\",\"avatar\":\"\",\"have_vehicle\":0,\"reply_lst\":[]}]}",
                object : TypeToken<QuestionAnswerBean>() {}.type
            )
        }

        /**
         * Uses the same id, author and comments as getQuestionAnswer, but img_arr is empty,
         * video_arr holds one entry and answer_type is "2". This is the only difference
         * getQuestionAnswerList relies on to put one different item into its list.
         */
        fun getQuestionAnswerVideo(): QuestionAnswerBean {
            return Gson().fromJson(
                "{\"id\":\"15131\",\"img_arr\":[],\"video_arr\":[{\"video_id\":\"58dfc5cf02bbec7fbbf9d1ae0cf38452\",\"feed_id\":\"6576851\",\"video_url\":\"https://data-cdn-test.example/18814121/58dfc5cf02bbec7fbbf9d1ae0cf38452\",\"video_url_app\":\"https://data-cdn-test.example/video_1654414452_7863.392455113089.mp4\",\"video_time\":\"00:00:02\",\"video_size\":\"2393478\",\"video_img\":\"https://data-cdn-test.example/video_1654414452_7863.392455113089.mp4?vframe/jpg/offset/1\",\"width\":\"1920\",\"height\":\"1080\"}],\"uid\":\"9020021\",\"nickname\":\"测试用户\",\"avatar\":\"\",\"grouptitle\":\"管理员\",\"have_vehicle\":0,\"faq_id\":\"40011\",\"faq_uid\":\"13255231\",\"content\":\"234\",\"share_num\":\"35\",\"is_praise\":false,\"comment_num\":\"21\",\"accept_status\":\"0\",\"accept_uid\":\"0\",\"praise_num\":\"0\",\"create_date\":\"1575615372\",\"answer_type\":\"2\",\"share_url\":\"https://h5-test.example?id=23441&faq_info_type=1&answer_id=1234\",\"is_hide\":0,\"comments\":[{\"comment_id\":\"28275971\",\"uid\":\"37472561\",\"content\":\"固件问题\",\"hierarchy\":\"10\",\"ori_comment_id\":\"\",\"praise_num\":\"0\",\"create_date\":\"1653551381\",\"nickname\":\"\",\"grouptitle\":\"\",\"faq_info_type\":1,\"faq_answer_id\":\"15131\",\"avatar\":\"\",\"have_vehicle\":0,\"reply_lst\":[]},{\"comment_id\":\"28270241\",\"uid\":\"52503751\",\"content\":\"啊哈哈，低价卖了吧 用你的小米1s\",\"hierarchy\":\"7\",\"praise_num\":\"0\",\"create_date\":\"1653531012\",\"nickname\":\"\",\"ori_comment_id\":\"\",\"grouptitle\":\"\",\"faq_info_type\":1,\"faq_answer_id\":\"15131\",\"avatar\":\"\",\"have_vehicle\":0,\"reply_lst\":[]}]}",
                object : TypeToken<QuestionAnswerBean>() {}.type
            )
        }

        /**
         * Result size is 5, and each element is a separate parse of getAnswerComment, so the five
         * are equal in content but are not the same object.
         */
        fun getAnswerCommentList(): ArrayList<QuestionAnswerCommentBean> {
            val list = arrayListOf<QuestionAnswerCommentBean>()
            for (i in 0 until 5) {
                list.add(getAnswerComment())
            }
            return list
        }

        /**
         * Parses one top-level comment with four replies in reply_lst; each reply's ori_comment_id
         * equals the parent's comment_id "28270661". Two replies carry sub_comment_uid "0" and the
         * other two carry a uid. In the third reply the Kotlin text `\\n` becomes the JSON escape
         * `\n`, which Gson turns into a real line break in content.
         */
        fun getAnswerComment(): QuestionAnswerCommentBean {
            return Gson().fromJson(
                "{\"comment_id\":\"28270661\",\"uid\":\"37486051\",\"content\":\"挺棒的  啥牌子的轮胎  抓地力怎么样  价格 谢谢\",\"hierarchy\":\"99\",\"praise_num\":\"0\",\"create_date\":\"1653532807\",\"nickname\":\"评论的评论\",\"grouptitle\":\"\",\"faq_info_type\":1,\"faq_answer_id\":\"15131\",\"avatar\":\"\",\"have_vehicle\":0,\"reply_lst\":[{\"comment_id\":\"28272191\",\"uid\":\"47955781\",\"ori_comment_id\":\"28270661\",\"sub_comment_uid\":\"37486051\",\"content\":\"轮胎价格差不多的，前110-70-12后120-70-12或者130-70-12\",\"hierarchy\":\"107\",\"create_date\":\"1653537977\",\"nickname\":\"11111111\",\"grouptitle\":\"\"},{\"comment_id\":\"28272171\",\"uid\":\"37486051\",\"ori_comment_id\":\"28270661\",\"sub_comment_uid\":\"47955781\",\"content\":\"我的是e125大概啥价格  你知道吗？\",\"hierarchy\":\"106\",\"create_date\":\"1653537886\",\"nickname\":\"2222222\",\"grouptitle\":\"\"},{\"comment_id\":\"28272031\",\"uid\":\"47955781\",\"ori_comment_id\":\"28270661\",\"sub_comment_uid\":\"0\",\"content\":\"倍耐力天使\\n前400后500\",\"hierarchy\":\"103\",\"create_date\":\"1653537476\",\"nickname\":\"33333333\",\"grouptitle\":\"\"},{\"comment_id\":\"28271931\",\"uid\":\"42618031\",\"ori_comment_id\":\"28270661\",\"sub_comment_uid\":\"0\",\"content\":\"倍耐力\",\"hierarchy\":\"101\",\"create_date\":\"1653537397\",\"nickname\":\"4444444\",\"grouptitle\":\"\"}]}",
                object : TypeToken<QuestionAnswerCommentBean>() {}.type
            )
        }
    }
}
