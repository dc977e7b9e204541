/*
 * Declares one call that sets a view's four padding values.
 */
package com.base.scale;

public interface ScView {
    void setPaddingView(int left, int top, int right, int bottom);
}
