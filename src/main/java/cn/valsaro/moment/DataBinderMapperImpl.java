/*
 * Translates between three ways of naming this module's data binding layouts: resource layout ids
 * from R.layout, the tag strings carried by root views, and private local numbers 1 to 83. The
 * static INTERNAL_LAYOUT_ID_LOOKUP turns a resource id into a local number. getDataBinder switches
 * on that number, checks the root view's tag against one exact string and constructs the matching
 * BindingImpl. getLayoutId goes the other way, from tag to resource id, through a HashMap that is
 * built lazily, and convertBrIdToString maps binding variable ids 0 to 30 to their names the same
 * way. collectDependencies returns nine further mapper instances.
 */
package cn.valsaro.moment;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.valsaro.moment.databinding.ActivityMyCollectionBindingImpl;
import cn.valsaro.moment.databinding.ActivitySubjectDetailBindingImpl;
import cn.valsaro.moment.databinding.ActivityTabAdjustBindingImpl;
import cn.valsaro.moment.databinding.ActivityTopicDetailBindingImpl;
import cn.valsaro.moment.databinding.FragmentMomentListBindingImpl;
import cn.valsaro.moment.databinding.FragmentMomentQuestionDetailBindingImpl;
import cn.valsaro.moment.databinding.FragmentMomentsBindingImpl;
import cn.valsaro.moment.databinding.FragmentMomentsMainBindingImpl;
import cn.valsaro.moment.databinding.FragmentMySpaceBindingImpl;
import cn.valsaro.moment.databinding.FragmentMySpaceMedalBindingImpl;
import cn.valsaro.moment.databinding.FragmentMySpaceMomentBindingImpl;
import cn.valsaro.moment.databinding.FragmentMySpaceTopBindingImpl;
import cn.valsaro.moment.databinding.FragmentSubjectDescBindingImpl;
import cn.valsaro.moment.databinding.FragmentSubjectEmptyBindingImpl;
import cn.valsaro.moment.databinding.FragmentSubjectListBindingImpl;
import cn.valsaro.moment.databinding.FragmentSubjectTitleBindingImpl;
import cn.valsaro.moment.databinding.ItemBottomSheetActivityBindingImpl;
import cn.valsaro.moment.databinding.ItemBottomSheetActivityDefaultBindingImpl;
import cn.valsaro.moment.databinding.ItemBottomSheetBindingImpl;
import cn.valsaro.moment.databinding.ItemCreationQaBindingImpl;
import cn.valsaro.moment.databinding.ItemFeatureGridBigBindingImpl;
import cn.valsaro.moment.databinding.ItemFeatureGridBindingImpl;
import cn.valsaro.moment.databinding.ItemFollowBindingImpl;
import cn.valsaro.moment.databinding.ItemMomentBigcardBindingImpl;
import cn.valsaro.moment.databinding.ItemMomentLabelcardBindingImpl;
import cn.valsaro.moment.databinding.ItemMomentQuestionAnswerBindingImpl;
import cn.valsaro.moment.databinding.ItemMomentQuestionCommentBindingImpl;
import cn.valsaro.moment.databinding.ItemMomentSearchPostBindingImpl;
import cn.valsaro.moment.databinding.ItemMomentSearchQuestionAnswerBindingImpl;
import cn.valsaro.moment.databinding.ItemMomentSearchQuestionAskBindingImpl;
import cn.valsaro.moment.databinding.ItemMomentSearchSubjectBindingImpl;
import cn.valsaro.moment.databinding.ItemMomentSearchSubjectTitleBindingImpl;
import cn.valsaro.moment.databinding.ItemMomentSearchUserBindingImpl;
import cn.valsaro.moment.databinding.ItemMomentSmallcardBindingImpl;
import cn.valsaro.moment.databinding.ItemMomentYytopicBindingImpl;
import cn.valsaro.moment.databinding.ItemMomentYytopicHorBindingImpl;
import cn.valsaro.moment.databinding.ItemMomentsSearchResultAllBindingImpl;
import cn.valsaro.moment.databinding.ItemOptionVehicleBindingImpl;
import cn.valsaro.moment.databinding.ItemTabCreationBindingImpl;
import cn.valsaro.moment.databinding.ItemTabQaBindingImpl;
import cn.valsaro.moment.databinding.ItemVehicleNormalBindingImpl;
import cn.valsaro.moment.databinding.LayoutBigcardBindingImpl;
import cn.valsaro.moment.databinding.LayoutCollectTimeBindingImpl;
import cn.valsaro.moment.databinding.LayoutEmptyContentBindingImpl;
import cn.valsaro.moment.databinding.LayoutFeatureBindingImpl;
import cn.valsaro.moment.databinding.LayoutFollowHeaderBindingImpl;
import cn.valsaro.moment.databinding.LayoutLabelcardBindingImpl;
import cn.valsaro.moment.databinding.LayoutMomentAdBindingImpl;
import cn.valsaro.moment.databinding.LayoutMomentAdItemBindingImpl;
import cn.valsaro.moment.databinding.LayoutMomentEmptyBindingImpl;
import cn.valsaro.moment.databinding.LayoutMomentQuestionDetailHeaderBindingImpl;
import cn.valsaro.moment.databinding.LayoutMomentQuestionnaireBindingImpl;
import cn.valsaro.moment.databinding.LayoutMomentSearchResultEmptyBindingImpl;
import cn.valsaro.moment.databinding.LayoutMomentSearchResultErrorBindingImpl;
import cn.valsaro.moment.databinding.LayoutMomentTopicDanmuBindingImpl;
import cn.valsaro.moment.databinding.LayoutMomentTpoicBindingImpl;
import cn.valsaro.moment.databinding.LayoutMomentYyBindingImpl;
import cn.valsaro.moment.databinding.LayoutPagerTopicsBindingImpl;
import cn.valsaro.moment.databinding.LayoutPostBindingImpl;
import cn.valsaro.moment.databinding.LayoutRecommendFollowBindingImpl;
import cn.valsaro.moment.databinding.LayoutRoadbookBindingImpl;
import cn.valsaro.moment.databinding.LayoutSmallcardBindingImpl;
import cn.valsaro.moment.databinding.LayoutSubjectBindingImpl;
import cn.valsaro.moment.databinding.LayoutSubjectListItemBindingImpl;
import cn.valsaro.moment.databinding.LayoutSubjectSearchBindingImpl;
import cn.valsaro.moment.databinding.LayoutSubjectSearchItemBindingImpl;
import cn.valsaro.moment.databinding.LayoutSubjectSummaryBindingImpl;
import cn.valsaro.moment.databinding.LayoutSubjectTitleBindingImpl;
import cn.valsaro.moment.databinding.LayoutTranslateBindingImpl;
import cn.valsaro.moment.databinding.LayoutVehicleBindingImpl;
import cn.valsaro.moment.databinding.TabAdjustItemBindingImpl;
import cn.valsaro.moment.databinding.ViewFollowStateBindingImpl;
import cn.valsaro.moment.databinding.WidgetFollowItemBindingImpl;
import cn.valsaro.moment.databinding.WidgetPostDynamicBindingImpl;
import cn.valsaro.moment.databinding.WidgetPostGlobalBindingImpl;
import cn.valsaro.moment.databinding.WidgetPostQuestionAnswerBindingImpl;
import cn.valsaro.moment.databinding.WidgetPostTopicBindingImpl;
import cn.valsaro.moment.databinding.WidgetPostUserInfoBindingImpl;
import cn.valsaro.moment.databinding.WidgetRecommendFollowContainerBindingImpl;
import cn.valsaro.moment.databinding.WidgetRecommendFollowItemBindingImpl;
import cn.valsaro.moment.databinding.WidgetTitleBarBindingImpl;
import cn.valsaro.moment.databinding.WidgetVideoBindingImpl;
import cn.valsaro.moment.databinding.WidgetWebviewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All state is static and is filled in static initializer blocks; nothing in this class writes to
 * the three tables afterwards. Three lists have to agree for a layout to bind: the resource id
 * must be in INTERNAL_LAYOUT_ID_LOOKUP, its local number needs a case in the switch, and that
 * case's tag literal must equal the key InnerLayoutIdLookup uses for the same layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a key it does not hold.
   * getDataBinder reads 0 as "not one of these layouts", so no layout may be given 0.
   */
  private static final int LAYOUT_ACTIVITYMYCOLLECTION = 1;

  /**
   * The numbers follow the layout names in ASCII order: activity_subject_detail (2) comes before
   * activity_tab_adjust (3). The constants are private and are used only in the lookup table and
   * the switch, so renumbering changes nothing outside this class as long as both places use the
   * same constant.
   */
  private static final int LAYOUT_ACTIVITYSUBJECTDETAIL = 2;

  private static final int LAYOUT_ACTIVITYTABADJUST = 3;

  private static final int LAYOUT_ACTIVITYTOPICDETAIL = 4;

  private static final int LAYOUT_FRAGMENTMOMENTLIST = 5;

  private static final int LAYOUT_FRAGMENTMOMENTQUESTIONDETAIL = 6;

  private static final int LAYOUT_FRAGMENTMOMENTS = 7;

  /**
   * fragment_moments (7) comes just before fragment_moments_main (8) because, in this ordering, a
   * name that is a prefix of another sorts first.
   */
  private static final int LAYOUT_FRAGMENTMOMENTSMAIN = 8;

  private static final int LAYOUT_FRAGMENTMYSPACE = 9;

  private static final int LAYOUT_FRAGMENTMYSPACEMEDAL = 10;

  private static final int LAYOUT_FRAGMENTMYSPACEMOMENT = 11;

  /**
   * The my_space group runs from 9 to 12. The bare name comes first, then the suffixes medal,
   * moment and top in letter order.
   */
  private static final int LAYOUT_FRAGMENTMYSPACETOP = 12;

  private static final int LAYOUT_FRAGMENTSUBJECTDESC = 13;

  private static final int LAYOUT_FRAGMENTSUBJECTEMPTY = 14;

  private static final int LAYOUT_FRAGMENTSUBJECTLIST = 15;

  private static final int LAYOUT_FRAGMENTSUBJECTTITLE = 16;

  private static final int LAYOUT_ITEMBOTTOMSHEET = 17;

  private static final int LAYOUT_ITEMBOTTOMSHEETACTIVITY = 18;

  /**
   * item_bottom_sheet (17), item_bottom_sheet_activity (18) and item_bottom_sheet_activity_default
   * (19) show the prefix rule twice in a row.
   */
  private static final int LAYOUT_ITEMBOTTOMSHEETACTIVITYDEFAULT = 19;

  private static final int LAYOUT_ITEMCREATIONQA = 20;

  private static final int LAYOUT_ITEMFEATUREGRID = 21;

  private static final int LAYOUT_ITEMFEATUREGRIDBIG = 22;

  private static final int LAYOUT_ITEMFOLLOW = 23;

  private static final int LAYOUT_ITEMMOMENTBIGCARD = 24;

  private static final int LAYOUT_ITEMMOMENTLABELCARD = 25;

  private static final int LAYOUT_ITEMMOMENTQUESTIONANSWER = 26;

  private static final int LAYOUT_ITEMMOMENTQUESTIONCOMMENT = 27;

  private static final int LAYOUT_ITEMMOMENTSEARCHPOST = 28;

  private static final int LAYOUT_ITEMMOMENTSEARCHQUESTIONANSWER = 29;

  private static final int LAYOUT_ITEMMOMENTSEARCHQUESTIONASK = 30;

  private static final int LAYOUT_ITEMMOMENTSEARCHSUBJECT = 31;

  private static final int LAYOUT_ITEMMOMENTSEARCHSUBJECTTITLE = 32;

  private static final int LAYOUT_ITEMMOMENTSEARCHUSER = 33;

  private static final int LAYOUT_ITEMMOMENTSMALLCARD = 34;

  private static final int LAYOUT_ITEMMOMENTYYTOPIC = 35;

  private static final int LAYOUT_ITEMMOMENTYYTOPICHOR = 36;

  /**
   * item_moments_search_result_all (37) follows item_moment_yytopic_hor (36) because at the
   * twelfth character '_' (95) sorts before 's' (115).
   */
  private static final int LAYOUT_ITEMMOMENTSSEARCHRESULTALL = 37;

  private static final int LAYOUT_ITEMOPTIONVEHICLE = 38;

  private static final int LAYOUT_ITEMTABCREATION = 39;

  private static final int LAYOUT_ITEMTABQA = 40;

  private static final int LAYOUT_ITEMVEHICLENORMAL = 41;

  private static final int LAYOUT_LAYOUTBIGCARD = 42;

  private static final int LAYOUT_LAYOUTCOLLECTTIME = 43;

  private static final int LAYOUT_LAYOUTEMPTYCONTENT = 44;

  private static final int LAYOUT_LAYOUTFEATURE = 45;

  private static final int LAYOUT_LAYOUTFOLLOWHEADER = 46;

  private static final int LAYOUT_LAYOUTLABELCARD = 47;

  private static final int LAYOUT_LAYOUTMOMENTAD = 48;

  private static final int LAYOUT_LAYOUTMOMENTADITEM = 49;

  private static final int LAYOUT_LAYOUTMOMENTEMPTY = 50;

  private static final int LAYOUT_LAYOUTMOMENTQUESTIONDETAILHEADER = 51;

  /**
   * layout_moment_questionnaire (52) follows layout_moment_question_detail_header (51) because '_'
   * (95) sorts before 'n' (110) right after "question".
   */
  private static final int LAYOUT_LAYOUTMOMENTQUESTIONNAIRE = 52;

  private static final int LAYOUT_LAYOUTMOMENTSEARCHRESULTEMPTY = 53;

  private static final int LAYOUT_LAYOUTMOMENTSEARCHRESULTERROR = 54;

  private static final int LAYOUT_LAYOUTMOMENTTOPICDANMU = 55;

  /**
   * layout_moment_tpoic (56) follows layout_moment_topic_danmu (55) because their second letters
   * compare 'o' before 'p'. The ordering goes purely by the characters as spelled.
   */
  private static final int LAYOUT_LAYOUTMOMENTTPOIC = 56;

  private static final int LAYOUT_LAYOUTMOMENTYY = 57;

  private static final int LAYOUT_LAYOUTPAGERTOPICS = 58;

  private static final int LAYOUT_LAYOUTPOST = 59;

  private static final int LAYOUT_LAYOUTRECOMMENDFOLLOW = 60;

  private static final int LAYOUT_LAYOUTROADBOOK = 61;

  private static final int LAYOUT_LAYOUTSMALLCARD = 62;

  private static final int LAYOUT_LAYOUTSUBJECT = 63;

  private static final int LAYOUT_LAYOUTSUBJECTLISTITEM = 64;

  private static final int LAYOUT_LAYOUTSUBJECTSEARCH = 65;

  private static final int LAYOUT_LAYOUTSUBJECTSEARCHITEM = 66;

  /**
   * layout_subject_summary (67) follows layout_subject_search_item (66) because "se" sorts before
   * "su".
   */
  private static final int LAYOUT_LAYOUTSUBJECTSUMMARY = 67;

  private static final int LAYOUT_LAYOUTSUBJECTTITLE = 68;

  private static final int LAYOUT_LAYOUTTRANSLATE = 69;

  private static final int LAYOUT_LAYOUTVEHICLE = 70;

  /**
   * The layout_ names end at 70. Numbering continues with the tab_, view_ and widget_ names, since
   * the whole list sorts as one and is not split into separate prefix groups.
   */
  private static final int LAYOUT_TABADJUSTITEM = 71;

  private static final int LAYOUT_VIEWFOLLOWSTATE = 72;

  private static final int LAYOUT_WIDGETFOLLOWITEM = 73;

  private static final int LAYOUT_WIDGETPOSTDYNAMIC = 74;

  private static final int LAYOUT_WIDGETPOSTGLOBAL = 75;

  private static final int LAYOUT_WIDGETPOSTQUESTIONANSWER = 76;

  private static final int LAYOUT_WIDGETPOSTTOPIC = 77;

  private static final int LAYOUT_WIDGETPOSTUSERINFO = 78;

  private static final int LAYOUT_WIDGETRECOMMENDFOLLOWCONTAINER = 79;

  private static final int LAYOUT_WIDGETRECOMMENDFOLLOWITEM = 80;

  private static final int LAYOUT_WIDGETTITLEBAR = 81;

  private static final int LAYOUT_WIDGETVIDEO = 82;

  /**
   * 83 is the highest local number. It matches the initial capacity of both lookup tables and the
   * number of cases in the switch of the single-view getDataBinder.
   */
  private static final int LAYOUT_WIDGETWEBVIEW = 83;

  /**
   * Keyed by resource layout id, with the local number as the value. SparseIntArray keeps its keys
   * sorted and finds them by binary search, so lookups cost a few comparisons and never box the
   * int. Its capacity of 83 covers every put below, so filling it causes no array growth. It is
   * filled during class initialization, before any method of this class can run.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(83);

  static {
    // Each put pairs one resource id with its local number. If two puts shared a key, the later
    // value would replace the earlier one. A layout left out here makes getDataBinder return null
    // for it, even though a case for it exists below.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_collection, LAYOUT_ACTIVITYMYCOLLECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_subject_detail, LAYOUT_ACTIVITYSUBJECTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_tab_adjust, LAYOUT_ACTIVITYTABADJUST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_topic_detail, LAYOUT_ACTIVITYTOPICDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_moment_list, LAYOUT_FRAGMENTMOMENTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_moment_question_detail, LAYOUT_FRAGMENTMOMENTQUESTIONDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_moments, LAYOUT_FRAGMENTMOMENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_moments_main, LAYOUT_FRAGMENTMOMENTSMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_space, LAYOUT_FRAGMENTMYSPACE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_space_medal, LAYOUT_FRAGMENTMYSPACEMEDAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_space_moment, LAYOUT_FRAGMENTMYSPACEMOMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_space_top, LAYOUT_FRAGMENTMYSPACETOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_subject_desc, LAYOUT_FRAGMENTSUBJECTDESC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_subject_empty, LAYOUT_FRAGMENTSUBJECTEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_subject_list, LAYOUT_FRAGMENTSUBJECTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_subject_title, LAYOUT_FRAGMENTSUBJECTTITLE);
    // Prefix-related layouts such as item_bottom_sheet and item_bottom_sheet_activity are distinct
    // resource ids, so they occupy separate keys even though their names overlap.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_bottom_sheet, LAYOUT_ITEMBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_bottom_sheet_activity, LAYOUT_ITEMBOTTOMSHEETACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_bottom_sheet_activity_default, LAYOUT_ITEMBOTTOMSHEETACTIVITYDEFAULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_creation_qa, LAYOUT_ITEMCREATIONQA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_feature_grid, LAYOUT_ITEMFEATUREGRID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_feature_grid_big, LAYOUT_ITEMFEATUREGRIDBIG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_follow, LAYOUT_ITEMFOLLOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_moment_bigcard, LAYOUT_ITEMMOMENTBIGCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_moment_labelcard, LAYOUT_ITEMMOMENTLABELCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_moment_question_answer, LAYOUT_ITEMMOMENTQUESTIONANSWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_moment_question_comment, LAYOUT_ITEMMOMENTQUESTIONCOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_moment_search_post, LAYOUT_ITEMMOMENTSEARCHPOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_moment_search_question_answer, LAYOUT_ITEMMOMENTSEARCHQUESTIONANSWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_moment_search_question_ask, LAYOUT_ITEMMOMENTSEARCHQUESTIONASK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_moment_search_subject, LAYOUT_ITEMMOMENTSEARCHSUBJECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_moment_search_subject_title, LAYOUT_ITEMMOMENTSEARCHSUBJECTTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_moment_search_user, LAYOUT_ITEMMOMENTSEARCHUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_moment_smallcard, LAYOUT_ITEMMOMENTSMALLCARD);
    // item_moment_yytopic and item_moment_yytopic_hor get separate entries (35 and 36). Which case
    // runs depends only on the resource id passed in, never on name similarity.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_moment_yytopic, LAYOUT_ITEMMOMENTYYTOPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_moment_yytopic_hor, LAYOUT_ITEMMOMENTYYTOPICHOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_moments_search_result_all, LAYOUT_ITEMMOMENTSSEARCHRESULTALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_option_vehicle, LAYOUT_ITEMOPTIONVEHICLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_tab_creation, LAYOUT_ITEMTABCREATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_tab_qa, LAYOUT_ITEMTABQA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_vehicle_normal, LAYOUT_ITEMVEHICLENORMAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_bigcard, LAYOUT_LAYOUTBIGCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_collect_time, LAYOUT_LAYOUTCOLLECTTIME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_empty_content, LAYOUT_LAYOUTEMPTYCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_feature, LAYOUT_LAYOUTFEATURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_follow_header, LAYOUT_LAYOUTFOLLOWHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_labelcard, LAYOUT_LAYOUTLABELCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_moment_ad, LAYOUT_LAYOUTMOMENTAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_moment_ad_item, LAYOUT_LAYOUTMOMENTADITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_moment_empty, LAYOUT_LAYOUTMOMENTEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_moment_question_detail_header, LAYOUT_LAYOUTMOMENTQUESTIONDETAILHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_moment_questionnaire, LAYOUT_LAYOUTMOMENTQUESTIONNAIRE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_moment_search_result_empty, LAYOUT_LAYOUTMOMENTSEARCHRESULTEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_moment_search_result_error, LAYOUT_LAYOUTMOMENTSEARCHRESULTERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_moment_topic_danmu, LAYOUT_LAYOUTMOMENTTOPICDANMU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_moment_tpoic, LAYOUT_LAYOUTMOMENTTPOIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_moment_yy, LAYOUT_LAYOUTMOMENTYY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_pager_topics, LAYOUT_LAYOUTPAGERTOPICS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_post, LAYOUT_LAYOUTPOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_recommend_follow, LAYOUT_LAYOUTRECOMMENDFOLLOW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_roadbook, LAYOUT_LAYOUTROADBOOK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_smallcard, LAYOUT_LAYOUTSMALLCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_subject, LAYOUT_LAYOUTSUBJECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_subject_list_item, LAYOUT_LAYOUTSUBJECTLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_subject_search, LAYOUT_LAYOUTSUBJECTSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_subject_search_item, LAYOUT_LAYOUTSUBJECTSEARCHITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_subject_summary, LAYOUT_LAYOUTSUBJECTSUMMARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_subject_title, LAYOUT_LAYOUTSUBJECTTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_translate, LAYOUT_LAYOUTTRANSLATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_vehicle, LAYOUT_LAYOUTVEHICLE);
    // tab_adjust_item (71) is a separate resource from activity_tab_adjust (3). Both names contain
    // "tab_adjust", but they map to different local numbers and different BindingImpl classes.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tab_adjust_item, LAYOUT_TABADJUSTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_follow_state, LAYOUT_VIEWFOLLOWSTATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_follow_item, LAYOUT_WIDGETFOLLOWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_post_dynamic, LAYOUT_WIDGETPOSTDYNAMIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_post_global, LAYOUT_WIDGETPOSTGLOBAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_post_question_answer, LAYOUT_WIDGETPOSTQUESTIONANSWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_post_topic, LAYOUT_WIDGETPOSTTOPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_post_user_info, LAYOUT_WIDGETPOSTUSERINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_recommend_follow_container, LAYOUT_WIDGETRECOMMENDFOLLOWCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_recommend_follow_item, LAYOUT_WIDGETRECOMMENDFOLLOWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_title_bar, LAYOUT_WIDGETTITLEBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_video, LAYOUT_WIDGETVIDEO);
    // This is the last of the 83 puts; local numbers 1 to 83 each appear once as a value.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_webview, LAYOUT_WIDGETWEBVIEW);
  }

  /**
   * Builds the binding object for a single-root layout. The resource id first becomes a local
   * number. If the layout is unknown here, the method returns null without touching the view. If
   * it is known, the view's tag must be present and must equal the one literal for that layout,
   * otherwise an exception is thrown. On success, the matching BindingImpl is constructed with the
   * given component and view. The method never returns null for a layout present in the table,
   * because every case either returns or throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: passing R.layout.item_follow yields 23 (LAYOUT_ITEMFOLLOW). Any resource id absent
    // from the table yields 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only positive numbers are real local numbers. For 0 the whole block is skipped and control
    // reaches the final return null, so a null view causes no error for an unknown layout.
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts. Passing a null view together with a known layout
      // id throws NullPointerException here.
      final Object tag = view.getTag();
      // A missing tag is reported as a plain RuntimeException, kept apart from the
      // IllegalArgumentException that the cases throw for a tag that is present but wrong.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case below ends in either a return or a throw, so no case falls through into the
      // next one. A number outside 1 to 83 cannot come from the table, but if it did, it would
      // match no case and the method would return null.
      switch(localizedLayoutId) {
        // Trace: R.layout.activity_my_collection maps to 1 and lands here. A view tagged
        // "layout/activity_my_collection_0" yields an ActivityMyCollectionBindingImpl.
        case  LAYOUT_ACTIVITYMYCOLLECTION: {
          // equals is called on the literal, so a tag that is not a String simply compares false
          // and leads to the throw below instead of a ClassCastException.
          if ("layout/activity_my_collection_0".equals(tag)) {
            return new ActivityMyCollectionBindingImpl(component, view);
          }
          // String concatenation puts the tag's toString() into the message, which shows what the
          // view actually carried.
          throw new IllegalArgumentException("The tag for activity_my_collection is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSUBJECTDETAIL: {
          if ("layout/activity_subject_detail_0".equals(tag)) {
            return new ActivitySubjectDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_subject_detail is invalid. Received: " + tag);
        }
        // The resource id decides which case runs, and the tag only confirms it. A view tagged
        // "layout/tab_adjust_item_0" that arrives with R.layout.activity_tab_adjust is rejected
        // here.
        case  LAYOUT_ACTIVITYTABADJUST: {
          if ("layout/activity_tab_adjust_0".equals(tag)) {
            return new ActivityTabAdjustBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tab_adjust is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTOPICDETAIL: {
          if ("layout/activity_topic_detail_0".equals(tag)) {
            return new ActivityTopicDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_topic_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMOMENTLIST: {
          if ("layout/fragment_moment_list_0".equals(tag)) {
            return new FragmentMomentListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_moment_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMOMENTQUESTIONDETAIL: {
          if ("layout/fragment_moment_question_detail_0".equals(tag)) {
            return new FragmentMomentQuestionDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_moment_question_detail is invalid. Received: " + tag);
        }
        // Matching is exact, not by prefix. A view tagged "layout/fragment_moments_main_0" that
        // arrives with the resource id of fragment_moments fails here and does not reach case 8.
        case  LAYOUT_FRAGMENTMOMENTS: {
          if ("layout/fragment_moments_0".equals(tag)) {
            return new FragmentMomentsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_moments is invalid. Received: " + tag);
        }
        // fragment_moments_main accepts only its own literal. The shorter
        // "layout/fragment_moments_0" does not match it either.
        case  LAYOUT_FRAGMENTMOMENTSMAIN: {
          if ("layout/fragment_moments_main_0".equals(tag)) {
            return new FragmentMomentsMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_moments_main is invalid. Received: " + tag);
        }
        // The my_space cases (9 to 12) compare against four different literals. Sharing the
        // "fragment_my_space" start gives a tag no match in a sibling case.
        case  LAYOUT_FRAGMENTMYSPACE: {
          if ("layout/fragment_my_space_0".equals(tag)) {
            return new FragmentMySpaceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_space is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYSPACEMEDAL: {
          if ("layout/fragment_my_space_medal_0".equals(tag)) {
            return new FragmentMySpaceMedalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_space_medal is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYSPACEMOMENT: {
          if ("layout/fragment_my_space_moment_0".equals(tag)) {
            return new FragmentMySpaceMomentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_space_moment is invalid. Received: " + tag);
        }
        // fragment_my_space_top is the last of the my_space group. Its failure message names
        // fragment_my_space_top together with the received tag.
        case  LAYOUT_FRAGMENTMYSPACETOP: {
          if ("layout/fragment_my_space_top_0".equals(tag)) {
            return new FragmentMySpaceTopBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_space_top is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSUBJECTDESC: {
          if ("layout/fragment_subject_desc_0".equals(tag)) {
            return new FragmentSubjectDescBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_subject_desc is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSUBJECTEMPTY: {
          if ("layout/fragment_subject_empty_0".equals(tag)) {
            return new FragmentSubjectEmptyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_subject_empty is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSUBJECTLIST: {
          if ("layout/fragment_subject_list_0".equals(tag)) {
            return new FragmentSubjectListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_subject_list is invalid. Received: " + tag);
        }
        // fragment_subject_title and layout_subject_title (68) differ only in their first word.
        // Each case accepts only its own literal, so the two cannot stand in for each other.
        case  LAYOUT_FRAGMENTSUBJECTTITLE: {
          if ("layout/fragment_subject_title_0".equals(tag)) {
            return new FragmentSubjectTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_subject_title is invalid. Received: " + tag);
        }
        // Example: a view tagged "layout/item_bottom_sheet_activity_0" that arrives with
        // R.layout.item_bottom_sheet throws "The tag for item_bottom_sheet is invalid. Received:
        // layout/item_bottom_sheet_activity_0".
        case  LAYOUT_ITEMBOTTOMSHEET: {
          if ("layout/item_bottom_sheet_0".equals(tag)) {
            return new ItemBottomSheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_bottom_sheet is invalid. Received: " + tag);
        }
        // item_bottom_sheet_activity rejects both the shorter "layout/item_bottom_sheet_0" and the
        // longer "layout/item_bottom_sheet_activity_default_0".
        case  LAYOUT_ITEMBOTTOMSHEETACTIVITY: {
          if ("layout/item_bottom_sheet_activity_0".equals(tag)) {
            return new ItemBottomSheetActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_bottom_sheet_activity is invalid. Received: " + tag);
        }
        // Local number 19 is reached only through R.layout.item_bottom_sheet_activity_default. Its
        // class name in the imports, ItemBottomSheetActivityDefaultBindingImpl, follows the same
        // words as the layout name.
        case  LAYOUT_ITEMBOTTOMSHEETACTIVITYDEFAULT: {
          if ("layout/item_bottom_sheet_activity_default_0".equals(tag)) {
            return new ItemBottomSheetActivityDefaultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_bottom_sheet_activity_default is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCREATIONQA: {
          if ("layout/item_creation_qa_0".equals(tag)) {
            return new ItemCreationQaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_creation_qa is invalid. Received: " + tag);
        }
        // item_feature_grid (21) and item_feature_grid_big (22) are separate cases with separate
        // literals and separate BindingImpl classes.
        case  LAYOUT_ITEMFEATUREGRID: {
          if ("layout/item_feature_grid_0".equals(tag)) {
            return new ItemFeatureGridBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_feature_grid is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFEATUREGRIDBIG: {
          if ("layout/item_feature_grid_big_0".equals(tag)) {
            return new ItemFeatureGridBigBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_feature_grid_big is invalid. Received: " + tag);
        }
        // Trace for the local number 23 from the earlier example: the literal
        // "layout/item_follow_0" matches, and an ItemFollowBindingImpl is built around the view.
        case  LAYOUT_ITEMFOLLOW: {
          if ("layout/item_follow_0".equals(tag)) {
            return new ItemFollowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_follow is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMOMENTBIGCARD: {
          if ("layout/item_moment_bigcard_0".equals(tag)) {
            return new ItemMomentBigcardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_moment_bigcard is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMOMENTLABELCARD: {
          if ("layout/item_moment_labelcard_0".equals(tag)) {
            return new ItemMomentLabelcardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_moment_labelcard is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMOMENTQUESTIONANSWER: {
          if ("layout/item_moment_question_answer_0".equals(tag)) {
            return new ItemMomentQuestionAnswerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_moment_question_answer is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMOMENTQUESTIONCOMMENT: {
          if ("layout/item_moment_question_comment_0".equals(tag)) {
            return new ItemMomentQuestionCommentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_moment_question_comment is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMOMENTSEARCHPOST: {
          if ("layout/item_moment_search_post_0".equals(tag)) {
            return new ItemMomentSearchPostBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_moment_search_post is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMOMENTSEARCHQUESTIONANSWER: {
          if ("layout/item_moment_search_question_answer_0".equals(tag)) {
            return new ItemMomentSearchQuestionAnswerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_moment_search_question_answer is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMOMENTSEARCHQUESTIONASK: {
          if ("layout/item_moment_search_question_ask_0".equals(tag)) {
            return new ItemMomentSearchQuestionAskBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_moment_search_question_ask is invalid. Received: " + tag);
        }
        // item_moment_search_subject accepts only "layout/item_moment_search_subject_0". The title
        // variant's tag goes to case 32 instead.
        case  LAYOUT_ITEMMOMENTSEARCHSUBJECT: {
          if ("layout/item_moment_search_subject_0".equals(tag)) {
            return new ItemMomentSearchSubjectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_moment_search_subject is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMOMENTSEARCHSUBJECTTITLE: {
          if ("layout/item_moment_search_subject_title_0".equals(tag)) {
            return new ItemMomentSearchSubjectTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_moment_search_subject_title is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMOMENTSEARCHUSER: {
          if ("layout/item_moment_search_user_0".equals(tag)) {
            return new ItemMomentSearchUserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_moment_search_user is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMOMENTSMALLCARD: {
          if ("layout/item_moment_smallcard_0".equals(tag)) {
            return new ItemMomentSmallcardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_moment_smallcard is invalid. Received: " + tag);
        }
        // item_moment_yytopic (35) and item_moment_yytopic_hor (36) need different tags. A
        // horizontal-variant tag arriving with the resource id of 35 throws.
        case  LAYOUT_ITEMMOMENTYYTOPIC: {
          if ("layout/item_moment_yytopic_0".equals(tag)) {
            return new ItemMomentYytopicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_moment_yytopic is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMOMENTYYTOPICHOR: {
          if ("layout/item_moment_yytopic_hor_0".equals(tag)) {
            return new ItemMomentYytopicHorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_moment_yytopic_hor is invalid. Received: " + tag);
        }
        // This is the one item layout that starts with "item_moments_" rather than "item_moment_".
        // The literal keeps that extra 's', so "layout/item_moment_search_result_all_0" does not
        // match it.
        case  LAYOUT_ITEMMOMENTSSEARCHRESULTALL: {
          if ("layout/item_moments_search_result_all_0".equals(tag)) {
            return new ItemMomentsSearchResultAllBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_moments_search_result_all is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMOPTIONVEHICLE: {
          if ("layout/item_option_vehicle_0".equals(tag)) {
            return new ItemOptionVehicleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_option_vehicle is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTABCREATION: {
          if ("layout/item_tab_creation_0".equals(tag)) {
            return new ItemTabCreationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_tab_creation is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTABQA: {
          if ("layout/item_tab_qa_0".equals(tag)) {
            return new ItemTabQaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_tab_qa is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVEHICLENORMAL: {
          if ("layout/item_vehicle_normal_0".equals(tag)) {
            return new ItemVehicleNormalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_vehicle_normal is invalid. Received: " + tag);
        }
        // The layout_ cases (42 to 70) carry a doubled "layout/layout_" start in their literals,
        // because the tag prefix is followed by a layout name that itself begins with "layout_".
        case  LAYOUT_LAYOUTBIGCARD: {
          if ("layout/layout_bigcard_0".equals(tag)) {
            return new LayoutBigcardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_bigcard is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCOLLECTTIME: {
          if ("layout/layout_collect_time_0".equals(tag)) {
            return new LayoutCollectTimeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_collect_time is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTEMPTYCONTENT: {
          if ("layout/layout_empty_content_0".equals(tag)) {
            return new LayoutEmptyContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_empty_content is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTFEATURE: {
          if ("layout/layout_feature_0".equals(tag)) {
            return new LayoutFeatureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_feature is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTFOLLOWHEADER: {
          if ("layout/layout_follow_header_0".equals(tag)) {
            return new LayoutFollowHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_follow_header is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLABELCARD: {
          if ("layout/layout_labelcard_0".equals(tag)) {
            return new LayoutLabelcardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_labelcard is invalid. Received: " + tag);
        }
        // layout_moment_ad (48) and layout_moment_ad_item (49) are separate cases, and a tag for
        // one fails in the other.
        case  LAYOUT_LAYOUTMOMENTAD: {
          if ("layout/layout_moment_ad_0".equals(tag)) {
            return new LayoutMomentAdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_moment_ad is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMOMENTADITEM: {
          if ("layout/layout_moment_ad_item_0".equals(tag)) {
            return new LayoutMomentAdItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_moment_ad_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMOMENTEMPTY: {
          if ("layout/layout_moment_empty_0".equals(tag)) {
            return new LayoutMomentEmptyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_moment_empty is invalid. Received: " + tag);
        }
        // The header literal "layout/layout_moment_question_detail_header_0" is distinct from the
        // questionnaire literal in case 52, though both begin "layout/layout_moment_question".
        case  LAYOUT_LAYOUTMOMENTQUESTIONDETAILHEADER: {
          if ("layout/layout_moment_question_detail_header_0".equals(tag)) {
            return new LayoutMomentQuestionDetailHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_moment_question_detail_header is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMOMENTQUESTIONNAIRE: {
          if ("layout/layout_moment_questionnaire_0".equals(tag)) {
            return new LayoutMomentQuestionnaireBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_moment_questionnaire is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMOMENTSEARCHRESULTEMPTY: {
          if ("layout/layout_moment_search_result_empty_0".equals(tag)) {
            return new LayoutMomentSearchResultEmptyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_moment_search_result_empty is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMOMENTSEARCHRESULTERROR: {
          if ("layout/layout_moment_search_result_error_0".equals(tag)) {
            return new LayoutMomentSearchResultErrorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_moment_search_result_error is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMOMENTTOPICDANMU: {
          if ("layout/layout_moment_topic_danmu_0".equals(tag)) {
            return new LayoutMomentTopicDanmuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_moment_topic_danmu is invalid. Received: " + tag);
        }
        // The literal, the R.layout name, the InnerLayoutIdLookup key and the class name all spell
        // "tpoic" the same way, and that agreement is all the match depends on.
        case  LAYOUT_LAYOUTMOMENTTPOIC: {
          if ("layout/layout_moment_tpoic_0".equals(tag)) {
            return new LayoutMomentTpoicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_moment_tpoic is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTMOMENTYY: {
          if ("layout/layout_moment_yy_0".equals(tag)) {
            return new LayoutMomentYyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_moment_yy is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPAGERTOPICS: {
          if ("layout/layout_pager_topics_0".equals(tag)) {
            return new LayoutPagerTopicsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_pager_topics is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPOST: {
          if ("layout/layout_post_0".equals(tag)) {
            return new LayoutPostBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_post is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTRECOMMENDFOLLOW: {
          if ("layout/layout_recommend_follow_0".equals(tag)) {
            return new LayoutRecommendFollowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_recommend_follow is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTROADBOOK: {
          if ("layout/layout_roadbook_0".equals(tag)) {
            return new LayoutRoadbookBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_roadbook is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSMALLCARD: {
          if ("layout/layout_smallcard_0".equals(tag)) {
            return new LayoutSmallcardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_smallcard is invalid. Received: " + tag);
        }
        // The subject family (63 to 68) shows the prefix rule four times over. Each case compares
        // only against its own full literal.
        case  LAYOUT_LAYOUTSUBJECT: {
          if ("layout/layout_subject_0".equals(tag)) {
            return new LayoutSubjectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_subject is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSUBJECTLISTITEM: {
          if ("layout/layout_subject_list_item_0".equals(tag)) {
            return new LayoutSubjectListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_subject_list_item is invalid. Received: " + tag);
        }
        // layout_subject_search (65) rejects "layout/layout_subject_search_item_0", which belongs
        // to case 66.
        case  LAYOUT_LAYOUTSUBJECTSEARCH: {
          if ("layout/layout_subject_search_0".equals(tag)) {
            return new LayoutSubjectSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_subject_search is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSUBJECTSEARCHITEM: {
          if ("layout/layout_subject_search_item_0".equals(tag)) {
            return new LayoutSubjectSearchItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_subject_search_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSUBJECTSUMMARY: {
          if ("layout/layout_subject_summary_0".equals(tag)) {
            return new LayoutSubjectSummaryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_subject_summary is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSUBJECTTITLE: {
          if ("layout/layout_subject_title_0".equals(tag)) {
            return new LayoutSubjectTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_subject_title is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTTRANSLATE: {
          if ("layout/layout_translate_0".equals(tag)) {
            return new LayoutTranslateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_translate is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTVEHICLE: {
          if ("layout/layout_vehicle_0".equals(tag)) {
            return new LayoutVehicleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_vehicle is invalid. Received: " + tag);
        }
        // tab_adjust_item has its literal start "layout/tab_" because its name lacks the "layout_"
        // word that the preceding group shares.
        case  LAYOUT_TABADJUSTITEM: {
          if ("layout/tab_adjust_item_0".equals(tag)) {
            return new TabAdjustItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tab_adjust_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWFOLLOWSTATE: {
          if ("layout/view_follow_state_0".equals(tag)) {
            return new ViewFollowStateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_follow_state is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETFOLLOWITEM: {
          if ("layout/widget_follow_item_0".equals(tag)) {
            return new WidgetFollowItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_follow_item is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETPOSTDYNAMIC: {
          if ("layout/widget_post_dynamic_0".equals(tag)) {
            return new WidgetPostDynamicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_post_dynamic is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETPOSTGLOBAL: {
          if ("layout/widget_post_global_0".equals(tag)) {
            return new WidgetPostGlobalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_post_global is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETPOSTQUESTIONANSWER: {
          if ("layout/widget_post_question_answer_0".equals(tag)) {
            return new WidgetPostQuestionAnswerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_post_question_answer is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETPOSTTOPIC: {
          if ("layout/widget_post_topic_0".equals(tag)) {
            return new WidgetPostTopicBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_post_topic is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETPOSTUSERINFO: {
          if ("layout/widget_post_user_info_0".equals(tag)) {
            return new WidgetPostUserInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_post_user_info is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETRECOMMENDFOLLOWCONTAINER: {
          if ("layout/widget_recommend_follow_container_0".equals(tag)) {
            return new WidgetRecommendFollowContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_recommend_follow_container is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETRECOMMENDFOLLOWITEM: {
          if ("layout/widget_recommend_follow_item_0".equals(tag)) {
            return new WidgetRecommendFollowItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_recommend_follow_item is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETTITLEBAR: {
          if ("layout/widget_title_bar_0".equals(tag)) {
            return new WidgetTitleBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_title_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_WIDGETVIDEO: {
          if ("layout/widget_video_0".equals(tag)) {
            return new WidgetVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_video is invalid. Received: " + tag);
        }
        // The last case, for local number 83. After it, the switch ends with no default branch.
        case  LAYOUT_WIDGETWEBVIEW: {
          if ("layout/widget_webview_0".equals(tag)) {
            return new WidgetWebviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for widget_webview is invalid. Received: " + tag);
        }
      }
    }
    // This is reached only when the resource id is not in the table, or, in principle, when a
    // local number has no case.
    return null;
  }

  /**
   * The multi-root counterpart of the single-view getDataBinder. It shares the same table and the
   * same tag rule, but its switch holds no cases, so every layout that passes the tag check also
   * gets null here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // An absent or empty array returns null before any lookup, so even a known layout id gives
    // null when no views are supplied.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same SparseIntArray lookup as in the single-view method. An unknown id gives 0 and goes
    // straight to the final return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. A null at index 0 throws NullPointerException, while
      // the other elements are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // As in the single-view method, a known layout whose first view has no tag fails with a
        // plain RuntimeException.
        throw new RuntimeException("view must have a tag");
      }
      // With no cases in this switch, control passes straight out to the return below whenever the
      // tag is present.
      switch(localizedLayoutId) {
      }
    }
    // This null covers unknown layouts and known ones alike.
    return null;
  }

  /**
   * The reverse of the tag check in getDataBinder. It maps a root tag string back to its resource
   * layout id, and returns 0 when the tag is null or not listed. Example: "layout/item_follow_0"
   * gives R.layout.item_follow, which getDataBinder then turns into local number 23.
   */
  @Override
  public int getLayoutId(String tag) {
    // The explicit null check returns 0 before the HashMap is consulted. It is also the first
    // thing that would initialize InnerLayoutIdLookup, so a null tag never triggers that table's
    // construction.
    if (tag == null) {
      return 0;
    }
    // The key must match exactly, including the "layout/" start and the "_0" end.
    // "activity_my_collection" on its own finds nothing and returns 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null test comes before unboxing, since unboxing a null Integer would throw
    // NullPointerException. 0 works as the "unknown" value because Android never uses 0 as a valid
    // resource id.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a binding variable id to its name through InnerBrLookup. Ids 0 to 30 are defined.
   * Example: 12 gives "isFollowed", while 31 or a negative id gives null, because SparseArray.get
   * returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The first call here initializes InnerBrLookup, and later calls reuse the filled SparseArray.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns the other mappers this one is paired with, in the order they are added below.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A capacity of 9 equals the number of add calls, so the list never has to grow.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(9);
    // The first entry comes from the androidx data binding library's base adapters package. The
    // rest come from the packages named in each line.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new cn.valsaro.commonlibs.DataBinderMapperImpl());
    result.add(new cn.valsaro.commonres.DataBinderMapperImpl());
    result.add(new cn.valsaro.library.map.DataBinderMapperImpl());
    result.add(new cn.valsaro.library.map.location.DataBinderMapperImpl());
    result.add(new cn.valsaro.library.poisearch.DataBinderMapperImpl());
    result.add(new cn.valsaro.support.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.valsaro.abtest.DataBinderMapperImpl());
    // Each call builds a new ArrayList and new mapper instances, so the caller owns the returned
    // list and changes to it do not affect later calls.
    return result;
  }

  /**
   * A holder class. The JVM initializes a class only on its first active use, so this SparseArray
   * is filled on the first convertBrIdToString call rather than when the outer class loads. Class
   * initialization also runs under the JVM's initialization lock, so concurrent first calls see
   * one fully filled table.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 31 covers ids 0 to 30, so the 31 puts cause no growth.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(31);

    static {
      // "_all" takes id 0 because the names are in ASCII order and '_' (95) sorts before every
      // lowercase letter.
      sKeys.put(0, "_all");
      // From here the ids follow the names' ASCII order: "answer" (1) before "answerNumber" (2) by
      // the prefix rule.
      sKeys.put(1, "answer");
      sKeys.put(2, "answerNumber");
      sKeys.put(3, "bestText");
      sKeys.put(4, "betterQuestion");
      sKeys.put(5, "bottomData");
      sKeys.put(6, "comment");
      sKeys.put(7, "content");
      sKeys.put(8, "creationTab");
      sKeys.put(9, "data");
      sKeys.put(10, "formatDate");
      sKeys.put(11, "handler");
      sKeys.put(12, "isFollowed");
      sKeys.put(13, "item");
      sKeys.put(14, "msg");
      sKeys.put(15, "mySpaceViewModel");
      sKeys.put(16, "qaItem");
      sKeys.put(17, "question");
      sKeys.put(18, "recommend");
      // "subject" (19), "subjectData" (20) and "subjectViewModel" (21) follow the prefix rule and
      // then 'D' before 'V'. "summary" (22) comes after them because 'b' sorts before 'm'.
      sKeys.put(19, "subject");
      sKeys.put(20, "subjectData");
      sKeys.put(21, "subjectViewModel");
      sKeys.put(22, "summary");
      sKeys.put(23, "tab");
      sKeys.put(24, "titleBar");
      // "titleBar" (24) comes before "titleBarVisible" (25) for the same prefix reason.
      sKeys.put(25, "titleBarVisible");
      sKeys.put(26, "topic");
      sKeys.put(27, "userInfo");
      // "viewModel" (28) and "viewmodel" (29) are separate ids. Uppercase 'M' (77) sorts before
      // lowercase 'm' (109), and the lookup by int returns whichever spelling belongs to the id
      // asked for.
      sKeys.put(28, "viewModel");
      sKeys.put(29, "viewmodel");
      // The last entry, at 30. Ids beyond it return null from convertBrIdToString.
      sKeys.put(30, "vitem");
    }
  }

  /**
   * A second holder class, built on the first getLayoutId call with a non-null tag. Keeping it
   * separate means neither string table is built until the method that reads it is first used.
   */
  private static class InnerLayoutIdLookup {
    /**
     * With the default load factor of 0.75, a requested capacity of 83 rounds up to 128 buckets
     * with a resize threshold of 96, so the 83 puts below cause no rehash.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(83);

    static {
      // Each key is the same literal the matching switch case compares against, and each value is
      // the resource id whose local number selects that case. Changing one side without the other
      // breaks the path from getLayoutId back into getDataBinder.
      sKeys.put("layout/activity_my_collection_0", R.layout.activity_my_collection);
      sKeys.put("layout/activity_subject_detail_0", R.layout.activity_subject_detail);
      sKeys.put("layout/activity_tab_adjust_0", R.layout.activity_tab_adjust);
      sKeys.put("layout/activity_topic_detail_0", R.layout.activity_topic_detail);
      sKeys.put("layout/fragment_moment_list_0", R.layout.fragment_moment_list);
      sKeys.put("layout/fragment_moment_question_detail_0", R.layout.fragment_moment_question_detail);
      sKeys.put("layout/fragment_moments_0", R.layout.fragment_moments);
      sKeys.put("layout/fragment_moments_main_0", R.layout.fragment_moments_main);
      sKeys.put("layout/fragment_my_space_0", R.layout.fragment_my_space);
      sKeys.put("layout/fragment_my_space_medal_0", R.layout.fragment_my_space_medal);
      sKeys.put("layout/fragment_my_space_moment_0", R.layout.fragment_my_space_moment);
      sKeys.put("layout/fragment_my_space_top_0", R.layout.fragment_my_space_top);
      sKeys.put("layout/fragment_subject_desc_0", R.layout.fragment_subject_desc);
      sKeys.put("layout/fragment_subject_empty_0", R.layout.fragment_subject_empty);
      sKeys.put("layout/fragment_subject_list_0", R.layout.fragment_subject_list);
      sKeys.put("layout/fragment_subject_title_0", R.layout.fragment_subject_title);
      sKeys.put("layout/item_bottom_sheet_0", R.layout.item_bottom_sheet);
      sKeys.put("layout/item_bottom_sheet_activity_0", R.layout.item_bottom_sheet_activity);
      // The three bottom-sheet keys are distinct strings, so looking up one of them never returns
      // the resource id of another despite the shared start.
      sKeys.put("layout/item_bottom_sheet_activity_default_0", R.layout.item_bottom_sheet_activity_default);
      sKeys.put("layout/item_creation_qa_0", R.layout.item_creation_qa);
      sKeys.put("layout/item_feature_grid_0", R.layout.item_feature_grid);
      sKeys.put("layout/item_feature_grid_big_0", R.layout.item_feature_grid_big);
      sKeys.put("layout/item_follow_0", R.layout.item_follow);
      sKeys.put("layout/item_moment_bigcard_0", R.layout.item_moment_bigcard);
      sKeys.put("layout/item_moment_labelcard_0", R.layout.item_moment_labelcard);
      sKeys.put("layout/item_moment_question_answer_0", R.layout.item_moment_question_answer);
      sKeys.put("layout/item_moment_question_comment_0", R.layout.item_moment_question_comment);
      sKeys.put("layout/item_moment_search_post_0", R.layout.item_moment_search_post);
      sKeys.put("layout/item_moment_search_question_answer_0", R.layout.item_moment_search_question_answer);
      sKeys.put("layout/item_moment_search_question_ask_0", R.layout.item_moment_search_question_ask);
      sKeys.put("layout/item_moment_search_subject_0", R.layout.item_moment_search_subject);
      sKeys.put("layout/item_moment_search_subject_title_0", R.layout.item_moment_search_subject_title);
      sKeys.put("layout/item_moment_search_user_0", R.layout.item_moment_search_user);
      sKeys.put("layout/item_moment_smallcard_0", R.layout.item_moment_smallcard);
      sKeys.put("layout/item_moment_yytopic_0", R.layout.item_moment_yytopic);
      sKeys.put("layout/item_moment_yytopic_hor_0", R.layout.item_moment_yytopic_hor);
      // The key keeps the extra 's' of "item_moments_", matching the literal in case 37.
      sKeys.put("layout/item_moments_search_result_all_0", R.layout.item_moments_search_result_all);
      sKeys.put("layout/item_option_vehicle_0", R.layout.item_option_vehicle);
      sKeys.put("layout/item_tab_creation_0", R.layout.item_tab_creation);
      sKeys.put("layout/item_tab_qa_0", R.layout.item_tab_qa);
      sKeys.put("layout/item_vehicle_normal_0", R.layout.item_vehicle_normal);
      sKeys.put("layout/layout_bigcard_0", R.layout.layout_bigcard);
      sKeys.put("layout/layout_collect_time_0", R.layout.layout_collect_time);
      sKeys.put("layout/layout_empty_content_0", R.layout.layout_empty_content);
      sKeys.put("layout/layout_feature_0", R.layout.layout_feature);
      sKeys.put("layout/layout_follow_header_0", R.layout.layout_follow_header);
      sKeys.put("layout/layout_labelcard_0", R.layout.layout_labelcard);
      sKeys.put("layout/layout_moment_ad_0", R.layout.layout_moment_ad);
      sKeys.put("layout/layout_moment_ad_item_0", R.layout.layout_moment_ad_item);
      sKeys.put("layout/layout_moment_empty_0", R.layout.layout_moment_empty);
      sKeys.put("layout/layout_moment_question_detail_header_0", R.layout.layout_moment_question_detail_header);
      sKeys.put("layout/layout_moment_questionnaire_0", R.layout.layout_moment_questionnaire);
      sKeys.put("layout/layout_moment_search_result_empty_0", R.layout.layout_moment_search_result_empty);
      sKeys.put("layout/layout_moment_search_result_error_0", R.layout.layout_moment_search_result_error);
      sKeys.put("layout/layout_moment_topic_danmu_0", R.layout.layout_moment_topic_danmu);
      // The key spells "tpoic" just as the switch literal and R.layout.layout_moment_tpoic do, so
      // lookups only need the strings to agree with each other.
      sKeys.put("layout/layout_moment_tpoic_0", R.layout.layout_moment_tpoic);
      sKeys.put("layout/layout_moment_yy_0", R.layout.layout_moment_yy);
      sKeys.put("layout/layout_pager_topics_0", R.layout.layout_pager_topics);
      sKeys.put("layout/layout_post_0", R.layout.layout_post);
      sKeys.put("layout/layout_recommend_follow_0", R.layout.layout_recommend_follow);
      sKeys.put("layout/layout_roadbook_0", R.layout.layout_roadbook);
      sKeys.put("layout/layout_smallcard_0", R.layout.layout_smallcard);
      sKeys.put("layout/layout_subject_0", R.layout.layout_subject);
      sKeys.put("layout/layout_subject_list_item_0", R.layout.layout_subject_list_item);
      sKeys.put("layout/layout_subject_search_0", R.layout.layout_subject_search);
      sKeys.put("layout/layout_subject_search_item_0", R.layout.layout_subject_search_item);
      sKeys.put("layout/layout_subject_summary_0", R.layout.layout_subject_summary);
      sKeys.put("layout/layout_subject_title_0", R.layout.layout_subject_title);
      sKeys.put("layout/layout_translate_0", R.layout.layout_translate);
      sKeys.put("layout/layout_vehicle_0", R.layout.layout_vehicle);
      // tab_adjust_item is keyed under "layout/tab_adjust_item_0" and maps back to
      // R.layout.tab_adjust_item, which is local number 71.
      sKeys.put("layout/tab_adjust_item_0", R.layout.tab_adjust_item);
      sKeys.put("layout/view_follow_state_0", R.layout.view_follow_state);
      sKeys.put("layout/widget_follow_item_0", R.layout.widget_follow_item);
      sKeys.put("layout/widget_post_dynamic_0", R.layout.widget_post_dynamic);
      sKeys.put("layout/widget_post_global_0", R.layout.widget_post_global);
      sKeys.put("layout/widget_post_question_answer_0", R.layout.widget_post_question_answer);
      sKeys.put("layout/widget_post_topic_0", R.layout.widget_post_topic);
      sKeys.put("layout/widget_post_user_info_0", R.layout.widget_post_user_info);
      sKeys.put("layout/widget_recommend_follow_container_0", R.layout.widget_recommend_follow_container);
      sKeys.put("layout/widget_recommend_follow_item_0", R.layout.widget_recommend_follow_item);
      sKeys.put("layout/widget_title_bar_0", R.layout.widget_title_bar);
      sKeys.put("layout/widget_video_0", R.layout.widget_video);
      // This is the last of the 83 keys, one for each resource id in INTERNAL_LAYOUT_ID_LOOKUP.
      sKeys.put("layout/widget_webview_0", R.layout.widget_webview);
    }
  }
}
