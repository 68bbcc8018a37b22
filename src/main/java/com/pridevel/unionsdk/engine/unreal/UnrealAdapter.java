/*
 * Declares an empty class with no fields or methods.
 */
package com.pridevel.unionsdk.engine.unreal;

public class UnrealAdapter {
}
