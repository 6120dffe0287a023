package com.ixtalin;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
