package com.prilevel.library;

/**
 * An item that names its own row holder for MultiStyleAdapter: a key of com.prilevel.holder.H
 * (getViewTypeName) or an H.id value (getViewTypeId, 0 for none).
 */
public interface MultiViewModel {
    int getViewTypeId();

    String getViewTypeName();
}
