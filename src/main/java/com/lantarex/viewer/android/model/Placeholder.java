/*
 * Package-private empty class with no members or behaviour.
 */
package com.lantarex.viewer.android.model;

final class Placeholder {
}
