/*
 * Parses the member list for reviewing an activity and adds select-all helpers that read and set
 * the selection flag on each ClubMemberDetailInfo in data's member list. Both helpers need data
 * and its member list to be non-null. Call them only after a parse that filled "data" and
 * "member_list".
 */
package cn.valsaro.valsaro.common.retrofit.service.beans;

import cn.valsaro.valsaro.common.retrofit.service.CommonResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClubAuditPersonDetailBean extends CommonResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Scans in order and stops at the first unselected member: for flags true, false, true it
     * returns false at index 1. An empty list returns true.
     */
    public boolean isSelectAllStatus() {    //检测是否全选
        boolean result = true;
        int listSize = data.getMemberList().size();
        for (int i = 0; i < listSize; i++) {
            if (!data.getMemberList().get(i).isSelect()) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Writes the same flag onto every member, so a call with true makes isSelectAllStatus return
     * true; an empty list is left unchanged.
     */
    public void setSelectAllStatus(boolean isSelect) {
        int listSize = data.getMemberList().size();
        for (int i = 0; i < listSize; i++) {
            data.getMemberList().get(i).setSelect(isSelect);
        }
    }

    public static class DataBean {

        @SerializedName("need_people")
        private String needPeople;
        @SerializedName("checking_count")
        private String checkingCount;
        @SerializedName("checked_count")
        private String checkedCount;
        @SerializedName("member_list")
        private List<ClubMemberDetailInfo> memberList;

        public String getNeedPeople() {
            return needPeople;
        }

        public void setNeedPeople(String needPeople) {
            this.needPeople = needPeople;
        }

        public String getCheckingCount() {
            return checkingCount;
        }

        public void setCheckingCount(String checkingCount) {
            this.checkingCount = checkingCount;
        }

        public String getCheckedCount() {
            return checkedCount;
        }

        public void setCheckedCount(String checkedCount) {
            this.checkedCount = checkedCount;
        }

        public List<ClubMemberDetailInfo> getMemberList() {
            return memberList;
        }

        public void setMemberList(List<ClubMemberDetailInfo> memberList) {
            this.memberList = memberList;
        }
    }
}
