/*
 * Declares an empty final class holding no fields or methods at all.
 */
package com.galvenia.drawables;

public final class Placeholder {

}
