package cn.valsaro.me;

/**
 * Binding variable ids. _all (0) means all properties, and the other names follow in alphabetical
 * order, so adding a name shifts every id after it. viewModel and viewmodel are separate ids.
 */
public class BR {
  public static final int _all = 0;

  public static final int activity = 1;

  public static final int album = 2;

  public static final int answer = 3;

  public static final int answerNumber = 4;

  public static final int bestText = 5;

  public static final int betterQuestion = 6;

  public static final int bottomData = 7;

  public static final int comment = 8;

  public static final int content = 9;

  public static final int creationTab = 10;

  public static final int data = 11;

  public static final int formatDate = 12;

  public static final int handler = 13;

  public static final int isCurrent = 14;

  public static final int isFollowed = 15;

  public static final int item = 16;

  public static final int mediaFile = 17;

  public static final int msg = 18;

  public static final int mySpaceViewModel = 19;

  public static final int qaItem = 20;

  public static final int question = 21;

  public static final int recommend = 22;

  public static final int res = 23;

  public static final int subject = 24;

  public static final int subjectData = 25;

  public static final int subjectViewModel = 26;

  public static final int summary = 27;

  public static final int tab = 28;

  public static final int titleBar = 29;

  public static final int titleBarVisible = 30;

  public static final int topic = 31;

  public static final int uri = 32;

  public static final int userInfo = 33;

  public static final int viewModel = 34;

  public static final int viewmodel = 35;

  public static final int vitem = 36;
}
