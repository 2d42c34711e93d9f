package com.teldadex.zhihui;

/** Binding variable ids, as DataBinderMapperImpl.InnerBrLookup names them. */
public class BR {
  public static final int _all = 0;

  public static final int context = 1;

  public static final int menu = 2;

  public static final int userInfo = 3;

  public static final int queue = 4;
}
