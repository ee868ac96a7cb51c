/*
 * Declares an empty final class with no declared fields or methods.
 */
package com.galvenia.resources;

public final class ResourceStub {

}
