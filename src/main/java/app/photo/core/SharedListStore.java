package app.photo.core;

import java.util.ArrayList;

/**
 * One process-wide holder for two raw lists, the creations and those selected. The lists are kept by reference, not copied.
 */
public class SharedListStore {

  public static SharedListStore instance = null;
  private ArrayList mediaList;
  private ArrayList selectedMedia;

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

  public void setMediaList(ArrayList list) {
    mediaList = list;
  }

  public ArrayList getMediaList() {
    return mediaList;
  }

  public void setSelectedMedia(ArrayList list) {
    selectedMedia = list;
  }

  public ArrayList getSelectedMedia() {
    return selectedMedia;
  }

}
