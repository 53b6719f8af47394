/*
 * Card that collects ItemData entries in insertion order; getData_list returns the live list
 * itself, so callers' changes affect the card.
 */
package app.home.card2;

import java.util.ArrayList;

import app.model.ItemData;

public class CardDataList extends BaseCard {
  ArrayList<ItemData> dataList = new ArrayList<>();

  public void addData(ItemData itemData) {
    dataList.add(itemData);
  }

  public void clear() {
    dataList.clear();
  }

  public ArrayList<ItemData> getData_list() {
    return dataList;
  }
}
