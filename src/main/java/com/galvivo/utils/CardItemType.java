/*
 * Holds CardType, a source-retention marker annotation that declares no members.
 */
package com.galvivo.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CardItemType {
    @Retention(RetentionPolicy.SOURCE)
    public @interface CardType {
    }
}
