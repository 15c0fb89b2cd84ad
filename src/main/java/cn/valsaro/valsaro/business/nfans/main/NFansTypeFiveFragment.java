/*
 * Calls setFeedType with 5 before the inherited initViews, so the type is set first.
 */
package cn.valsaro.valsaro.business.nfans.main;

public class NFansTypeFiveFragment extends NFansBaseFragment {


    private int feedType;

    @Override
    public void initViews() {
        feedType = 5;
        setFeedType(feedType);
        super.initViews();
    }

}
