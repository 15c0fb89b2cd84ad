/*
 * Calls setFeedType with 4 before the inherited initViews, so the type is set first.
 */
package cn.valsaro.valsaro.business.nfans.main;

public class NFansTypeFourFragment extends NFansBaseFragment {


    private int feedType;

    @Override
    public void initViews() {
        feedType = 4;
        setFeedType(feedType);
        super.initViews();
    }

}
