// Stand-in for Unity Ads (an ad service, not rebuilt): how a shown ad ended.
package com.unity3d.ads;

public class UnityAds {

    public enum FinishState {
        COMPLETED
    }
}
