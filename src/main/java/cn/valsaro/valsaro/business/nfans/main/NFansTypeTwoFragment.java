/*
 * Calls setFeedType with 2 before the inherited initViews, so the type is set first.
 */
package cn.valsaro.valsaro.business.nfans.main;

public class NFansTypeTwoFragment extends NFansBaseFragment {

    private int feedType;

    @Override
    public void initViews() {
        feedType = 2;
        setFeedType(feedType);
        super.initViews();
    }

}
