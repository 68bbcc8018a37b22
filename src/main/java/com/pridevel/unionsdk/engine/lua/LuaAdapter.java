/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.pridevel.unionsdk.engine.lua;

public class LuaAdapter {

}
