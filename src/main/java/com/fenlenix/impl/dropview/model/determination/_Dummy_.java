/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.fenlenix.impl.dropview.model.determination;

public class _Dummy_ {

}
