/*
 * A parcelable value for one emoji string, built from a code point or a single char. Equality and
 * hashing use that string alone. The type and character fields travel through parcels, but the
 * factory methods leave them at zero. getEmojicons picks one of two predefined arrays by numeric
 * type.
 */
package com.galvivo.chat.view.emoji.icons;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Emojicon implements Parcelable {

  public static final Parcelable.Creator<Emojicon> CREATOR = new Parcelable.Creator<Emojicon>() {
    @Override
    public Emojicon createFromParcel( Parcel source ) {
      return new Emojicon( source );
    }

    @Override
    public Emojicon[] newArray( int size ) {
      return new Emojicon[ size ];
    }
  };
  private String emoji;
  private char character;
  private int type;

  private Emojicon() {

  }

  /**
   * Fields are read in the same order writeToParcel writes them: type, then the character as an
   * int, then the string.
   */
  public Emojicon( Parcel source ) {
    type = source.readInt();
    character = (char) source.readInt();
    emoji = source.readString();
  }

  @Retention( RetentionPolicy.SOURCE )
  public @interface Type {
  }

  public @interface Alignment {
  }

  public static Emojicon fromCodePoint( int codePoint ) {
    Emojicon emoji = new Emojicon();
    emoji.emoji = codePointToString( codePoint );
    return emoji;
  }

  public static Emojicon fromChar( char ch ) {
    Emojicon emoji = new Emojicon();
    emoji.emoji = Character.toString( ch );
    return emoji;
  }

  /**
   * A code point that fits in one char is cast directly. One above 0xFFFF, such as 0x1F600,
   * becomes a two-char surrogate pair.
   */
  public static final String codePointToString( int codePoint ) {
    if ( Character.charCount( codePoint ) == 1 ) {
      return String.valueOf( (char) codePoint );
    } else {
      return new String( Character.toChars( codePoint ) );
    }
  }

  public static Emojicon[] getEmojicons( @Type int type ) {
    switch ( type ) {
      case 1:
        return People.DATA;
      case 2:
        return Nature.DATA;
    }

    // Any type other than 1 or 2 reaches this throw.
    throw new IllegalArgumentException( "Invalid emojicon type: " + type );
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel( Parcel dest, int flags ) {
    dest.writeInt( type );
    dest.writeInt( character );
    dest.writeString( emoji );
  }

  public String getEmoji() {
    return emoji;
  }

  /**
   * Two instances made from the same code point are equal, whatever their type or character
   * values.
   */
  @Override public boolean equals( Object o ) {
    return o instanceof Emojicon && emoji.equals( ( (Emojicon) o ).emoji );
  }

  @Override public int hashCode() {
    return emoji.hashCode();
  }


}
