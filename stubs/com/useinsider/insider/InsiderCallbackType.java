// Stand-in for the Insider SDK's InsiderCallbackType (the SDK is not served): the kinds of
// action the app handles.
package com.useinsider.insider;

public enum InsiderCallbackType {
    NOTIFICATION_OPEN
}
