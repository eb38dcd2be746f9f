/*
 * Lets any implementing type report which ECFVariant it uses.
 */
package com.altalor.common.registry;

public interface HasEcfVariant {
    ECFVariant getVariant();
}
