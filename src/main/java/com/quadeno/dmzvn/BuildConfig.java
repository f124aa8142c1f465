package com.quadeno.dmzvn;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
