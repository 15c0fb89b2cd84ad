/*
 * A Serializable row for a club list that holds an id, title, address and selection flag. The
 * constructor computes the title's pinyin and pinyin initials once, so titleInitial and
 * titlePinyin reflect only the title given at construction.
 */
package cn.valsaro.valsaro.business.club.mvp;

import cn.valsaro.libraries.util.PinyinUtils;

import java.io.Serializable;

public class ClubMemberItem implements Serializable {
    public boolean selected;
    public String title;
    public String address;
    public String titleInitial;
    public String titlePinyin;
    public String clubId;

    public ClubMemberItem(String clubId,String title,String address){
        this.clubId = clubId;
        this.title = title;
        this.address = address;
        // These are derived only here; assigning the public title field later leaves them
        // unchanged.
        titleInitial = PinyinUtils.getPinyinFirstLetters(title);
        titlePinyin = PinyinUtils.getPinyin(title);
    }
    public String getClubId(){
        return clubId;
    }
    public void setSelected(boolean selected){
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }
    public boolean isSelected(){
        return selected;
    }
}
