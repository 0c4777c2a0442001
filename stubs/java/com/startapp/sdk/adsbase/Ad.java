/* Stand-in for the StartApp ads SDK's ad, which no registry here serves. */
package com.startapp.sdk.adsbase;

public class Ad {
}
