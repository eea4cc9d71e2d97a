/*
 * Class with no fields or methods, so its instances carry no data.
 */
package com.prisalia.app.model.modules;

public class Dummy {
}
