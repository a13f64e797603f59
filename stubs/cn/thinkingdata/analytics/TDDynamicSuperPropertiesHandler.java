// Stand-in for the ThinkingData dynamic super properties handler: asked for properties added to each tracked event.
package cn.thinkingdata.analytics;

import org.json.JSONObject;

public interface TDDynamicSuperPropertiesHandler {
    JSONObject getDynamicSuperProperties();
}
