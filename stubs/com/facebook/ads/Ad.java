// Stand-in for the Facebook Audience Network SDK, which cannot be had here: it holds no ads.
package com.facebook.ads;

public interface Ad {
}
