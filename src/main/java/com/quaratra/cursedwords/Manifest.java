/*
 * Exposes the C2D_MESSAGE permission name as a constant string for code references.
 */
package com.quaratra.cursedwords;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE="com.quaratra.cursedwords.permission.C2D_MESSAGE";
    }
}
