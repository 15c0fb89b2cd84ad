/*
 * Calls setFeedType with 1 before the inherited initViews, so the type is set first.
 */
package cn.valsaro.valsaro.business.nfans.main;

public class NFansTypeOneFragment extends NFansBaseFragment {

    private int feedType;

    @Override
    public void initViews() {
        feedType = 1;
        setFeedType(feedType);
        super.initViews();
    }

}
