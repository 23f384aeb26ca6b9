package com.rallalia.launcher.marshmallow.launcher.util;

import java.util.ArrayList;

public abstract class ResultProvider {
    /**
     * Returns the matches for queryText; the raw list leaves the element type to each subclass.
     */
    public abstract ArrayList query(String queryText);
}
