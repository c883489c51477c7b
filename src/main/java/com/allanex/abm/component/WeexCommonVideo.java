/*
 * Empty abstract base with no fields or methods of its own.
 */
package com.allanex.abm.component;

public abstract class WeexCommonVideo {
}
