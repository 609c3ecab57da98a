/*
 * Empty class with no fields or methods.
 */
package com.elmetec.skinhero.models;

public final class Item {
}
