package app.photo.core;

import java.util.ArrayList;

/**
 * One process-wide holder for two raw lists. The lists are kept by reference, not copied.
 */
public class SharedListStore {

  public static SharedListStore instance = null;
  private ArrayList listSecond;
  private ArrayList listFirst;

  /**
   * Created on the first call. Both getters return null until the matching setter has run.
   */
  public static SharedListStore getInstance() {
    if (instance == null) {
      instance = new SharedListStore();
    }
    return instance;
  }

  public static void ensureInstance() {
    if (instance == null) {
      instance = new SharedListStore();
    }
  }

  public void setListSecond(ArrayList list) {
    listSecond = list;
  }

  public ArrayList getListSecond() {
    return listSecond;
  }

  public void setListFirst(ArrayList list) {
    listFirst = list;
  }

  public ArrayList getListFirst() {
    return listFirst;
  }

}
