/*
 * Holds an empty permission class with no constants.
 */
package com.galvivo.babel;

public final class Manifest {
  public static final class permission {
  }
}
