package cn.valsaro.moment.question.widget;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One vehicle category of the question pages (for example electric scooters) with its sub types.
 * It travels in intent extras, so it and its sub types are Serializable. isSelected marks the
 * category highlighted in VehicleRecyclerView's section bar.
 */
public class VehicleCategoryBean implements Serializable {

  public String categoryId;

  public String categoryName;

  /** The category's picture (url). */
  public String img;

  public List<SubVehicleTypeBean> lst = new ArrayList<>();

  public boolean isSelected;

  public void setSelected(boolean selected) {
    isSelected = selected;
  }

  /**
   * A sub type of a category; pid is the categoryId of the category it belongs to.
   */
  public static class SubVehicleTypeBean implements Serializable {

    public String categoryId;

    public String categoryName;

    public String pid;
  }
}
