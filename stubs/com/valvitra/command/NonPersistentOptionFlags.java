// Stand-in for the robot's SDK: the robot's option flags that last until it sleeps.
package com.valvitra.command;

public enum NonPersistentOptionFlags {
    None(0), CompatibilityMode(1);

    final int mValue;

    NonPersistentOptionFlags(int value) {
        mValue = value;
    }
}
