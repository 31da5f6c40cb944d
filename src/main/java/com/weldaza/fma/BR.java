/*
 * The ids are dense, running from 1 to 15 in alphabetical order of their names, with 0 reserved
 * for _all.
 */
package com.weldaza.fma;

/**
 * Ids of the bindable properties and layout variables of the app's data-binding layouts. The
 * bindings pass them to setVariable and notifyPropertyChanged; DataBinderMapperImpl maps them back
 * to their names. 0 stands for "all properties".
 */
public class BR {
  /**
   * Passing _all to notifyPropertyChanged marks every binding of the object as stale at once.
   */
  public static final int _all = 0;

  public static final int classDetail = 1;

  public static final int enrollmentViewModel = 2;

  public static final int error = 3;

  public static final int header = 4;

  public static final int isUserLocked = 5;

  public static final int loading = 6;

  public static final int location = 7;

  public static final int roomLayoutDescription = 8;

  public static final int roomLayoutName = 9;

  public static final int text = 10;

  public static final int title = 11;

  public static final int user = 12;

  public static final int userViewModel = 13;

  /**
   * The id belongs to the name rather than to a layout, so every layout with a viewModel variable
   * uses 14.
   */
  public static final int viewModel = 14;

  public static final int viewState = 15;
}
