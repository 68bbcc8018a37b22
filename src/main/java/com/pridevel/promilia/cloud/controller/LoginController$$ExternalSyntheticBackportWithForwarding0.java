/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.pridevel.promilia.cloud.controller;

public final class LoginController$$ExternalSyntheticBackportWithForwarding0 {}
