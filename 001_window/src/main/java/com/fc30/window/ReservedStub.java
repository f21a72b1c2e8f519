/*
 * Empty final class; it declares no fields, constructors or methods.
 */
package com.fc30.window;

public final class ReservedStub
{
}
