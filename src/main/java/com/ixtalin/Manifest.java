/*
 * Holds one custom permission name as a string constant.
 */
package com.ixtalin;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.garlario.parent.permission.JPUSH_MESSAGE";
  }
}
