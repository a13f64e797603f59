// Stand-in for com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo: the auction id, ad unit, network and revenue
// of a stand-in native ad. Java, as the callers read its values as platform types.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public final class AdInfo {
    private final String auctionId;
    private final String adUnit;
    private final String adNetwork;
    private final String instanceName;
    private final Double revenue;

    public AdInfo(String auctionId, String adUnit, String adNetwork, String instanceName, Double revenue) {
        this.auctionId = auctionId;
        this.adUnit = adUnit;
        this.adNetwork = adNetwork;
        this.instanceName = instanceName;
        this.revenue = revenue;
    }

    public String getAuctionId() {
        return auctionId;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public Double getRevenue() {
        return revenue;
    }

    @Override
    public String toString() {
        return "AdInfo{auctionId=" + auctionId + ", adUnit=" + adUnit + ", adNetwork=" + adNetwork
                + ", instanceName=" + instanceName + ", revenue=" + revenue + "}";
    }
}
