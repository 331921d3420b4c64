/*
 * Declares an empty final class with no fields or methods.
 */
package com.alretec.groupmanager;

public final class Defaults
{
}
