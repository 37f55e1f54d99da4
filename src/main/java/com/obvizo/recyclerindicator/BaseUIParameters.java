package com.obvizo.recyclerindicator;

/**
 * Base of the UI parameters an indicator builds once (getUIParameters) and that the adapter keeps
 * per getUIParamsId() for every cell of that kind. Subclasses hold the values read from settings.
 */
public class BaseUIParameters {

    public BaseUIParameters() {
    }
}
