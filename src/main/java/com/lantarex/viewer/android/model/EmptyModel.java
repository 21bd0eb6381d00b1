/*
 * Final class with no fields or methods; only its default constructor exists.
 */
package com.lantarex.viewer.android.model;

public final class EmptyModel {
}
