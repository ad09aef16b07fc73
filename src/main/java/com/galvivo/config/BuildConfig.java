package com.galvivo.config;

public final class BuildConfig {

  public static final Integer sentinelValue = -1;
  public static final Boolean flagOne = true;
  public static final Boolean flagTwo = true;
  public static final Boolean flagThree = true;
  public static final Boolean flagFour = false;
  public static final Boolean flagFive = false;
  public static final Boolean flagSix = true;
  public static final Boolean flagSeven = false;
  public static final Boolean flagEight = false;
  public static final Boolean flagNine = false;
}
