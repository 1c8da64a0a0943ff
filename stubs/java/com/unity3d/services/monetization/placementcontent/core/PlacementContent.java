// Stand-in for Unity's PlacementContent (an ad service, not rebuilt).
package com.unity3d.services.monetization.placementcontent.core;

public abstract class PlacementContent {

    public abstract String getType();
}
