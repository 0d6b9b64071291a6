/* Stand-in for Twitter Kit and Fabric (sharing services): a tweet is sent as text through an ACTION_SEND intent. */
package io.fabric.sdk.android;

public abstract class Kit {
}
