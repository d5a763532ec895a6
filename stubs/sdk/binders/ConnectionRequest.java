// Stand-in for a Google Play services client connection of the Mobile Ads SDK (not served here).
package binders;

import requests.AdRequestContext;

public abstract class ConnectionRequest implements AdRequestContext {
}
