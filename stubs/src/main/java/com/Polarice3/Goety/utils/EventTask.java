// Stand-in for Goety's EventTask: a task ticked each server tick until getAsBoolean() says it is done.
package com.Polarice3.Goety.utils;

import java.util.function.BooleanSupplier;

public interface EventTask extends BooleanSupplier {
    void tickTask();
}
