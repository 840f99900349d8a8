// Stand-in for the tracking library's marker: a page that opts out of automatic page tracking.
package com.jalnelix.android.lib.ut;

public interface IForbidPage {
}
