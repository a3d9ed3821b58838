// Stand-in for the Audience Network SDK, which is not rebuilt here: an ad, as its listeners see it.
package com.facebook.ads;

public interface Ad {
}
