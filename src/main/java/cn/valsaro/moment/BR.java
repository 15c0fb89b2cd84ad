package cn.valsaro.moment;

/**
 * Data binding property ids of this module, used as indices; they match the names that
 * DataBinderMapperImpl.convertBrIdToString gives back. viewModel and viewmodel are distinct ids.
 */
public class BR {
  /**
   * Id 0 stands for all properties of a bound object at once.
   */
  public static final int _all = 0;

  public static final int answer = 1;

  public static final int answerNumber = 2;

  public static final int bestText = 3;

  public static final int betterQuestion = 4;

  public static final int bottomData = 5;

  public static final int comment = 6;

  public static final int content = 7;

  public static final int creationTab = 8;

  public static final int data = 9;

  public static final int formatDate = 10;

  public static final int handler = 11;

  public static final int isFollowed = 12;

  public static final int item = 13;

  public static final int msg = 14;

  public static final int mySpaceViewModel = 15;

  public static final int qaItem = 16;

  public static final int question = 17;

  public static final int recommend = 18;

  public static final int subject = 19;

  public static final int subjectData = 20;

  public static final int subjectViewModel = 21;

  public static final int summary = 22;

  public static final int tab = 23;

  public static final int titleBar = 24;

  public static final int titleBarVisible = 25;

  public static final int topic = 26;

  public static final int userInfo = 27;

  public static final int viewModel = 28;

  public static final int viewmodel = 29;

  public static final int vitem = 30;
}
