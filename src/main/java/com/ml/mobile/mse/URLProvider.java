/*
 * Declares one method, getURL, that hands callers an HttpURL.
 */
package com.ml.mobile.mse;

import com.ml.mobile.util.net.HttpURL;

public interface URLProvider {
    public HttpURL getURL();
}
