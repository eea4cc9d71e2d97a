/*
 * Empty class: it declares no fields, constructors or methods.
 */
package com.prisalia.app.api.wordpress;

public class Dummy {
}
