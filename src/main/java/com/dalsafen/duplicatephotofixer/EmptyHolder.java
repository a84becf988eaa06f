/*
 * Public final class that declares no fields, constructors or methods.
 */
package com.dalsafen.duplicatephotofixer;

public final class EmptyHolder {
}
